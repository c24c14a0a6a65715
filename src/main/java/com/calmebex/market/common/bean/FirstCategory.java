/*
 * Response body for the first-level category request, holding the BaseCategory list, a data
 * version string and a warehouse sequence value. It offers only plain getters and setters.
 */
package com.calmebex.market.common.bean;

import com.calmebex.market.base.ApiResponse;

import java.util.ArrayList;

/**
 * 一级分类列表接口返回类
 */
public class FirstCategory extends ApiResponse<FirstCategory> {

    private ArrayList<BaseCategory> CategoryList;
    private String versionNo;
    private String whSeq;

    public ArrayList<BaseCategory> getCategoryList() {
        return CategoryList;
    }

    /**
     * Stores the caller's list reference itself and does not copy it.
     */
    public void setCategoryList(ArrayList<BaseCategory> categoryList) {
        CategoryList = categoryList;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public String getWhSeq() {
        return whSeq;
    }

    public void setWhSeq(String whSeq) {
        this.whSeq = whSeq;
    }

}
