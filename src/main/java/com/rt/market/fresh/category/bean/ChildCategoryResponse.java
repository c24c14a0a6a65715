package com.rt.market.fresh.category.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.util.ArrayList;

/**
 * The categories under a first-level category, with its banner (shown when hasBanner is not 0).
 */
public class ChildCategoryResponse extends FMResponse<ChildCategoryResponse> {
    public String parentCategorySeq;
    public String versionNo;
    public int hasBanner;
    public Banner banner;
    public ArrayList<SecondCategory> categoryTree;
}
