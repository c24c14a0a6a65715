package com.rt.market.fresh.category.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The first-level categories with the page's banner (shown when hasBanner is 1); versionNo tells
 * whether the cached copy is current.
 */
public class NewFirstCategoryResponse extends FMResponse<NewFirstCategoryResponse> implements Serializable {
    public String versionNo;
    public int hasBanner;
    public Banner banner;
    public ArrayList<NewFirstCategory> categoryTree;
}
