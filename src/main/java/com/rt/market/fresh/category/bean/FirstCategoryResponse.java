package com.rt.market.fresh.category.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.util.ArrayList;

/**
 * The first-level categories of the older category page; versionNo tells whether the cached copy
 * is current.
 */
public class FirstCategoryResponse extends FMResponse<FirstCategoryResponse> {
    public String versionNo;
    public ArrayList<FirstCategory> categoryTree;
}
