/*
 * Response body for a third-level category request, holding the parent si_seq, the list of
 * SubCategory entries, a banner flag with the banner itself and a data version string. It offers
 * only plain getters and setters, without checks or copies.
 */
package com.calmebex.market.common.bean;

import com.calmebex.market.base.ApiResponse;

import java.util.ArrayList;

/**
 * 三级分类Category列表接口返回类
 */
public class ChildCategory extends ApiResponse<ChildCategory> {

    private String parentSiSeq; // 上级si_seq
    private ArrayList<SubCategory> CategoryTree;
    /**
     * Kept as an int apart from banner; nothing here ties its value to whether banner is null, so
     * callers check both.
     */
    private int isHasBanner; // 是否有banner
    private Banner banner; // 分类广告
    private String versionNo; // 分类数据版本号

    public String getParentSiSeq() {
        return parentSiSeq;
    }

    public void setParentSiSeq(String parentSiSeq) {
        this.parentSiSeq = parentSiSeq;
    }

    public ArrayList<SubCategory> getCategoryTree() {
        return CategoryTree;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list are visible through
     * getCategoryTree.
     */
    public void setCategoryTree(ArrayList<SubCategory> categoryList) {
        this.CategoryTree = categoryList;
    }

    public int getIsHasBanner() {
        return isHasBanner;
    }

    public void setIsHasBanner(int isHasBanner) {
        this.isHasBanner = isHasBanner;
    }

    public Banner getBanner() {
        return banner;
    }

    public void setBanner(Banner _banner) {
        this.banner = _banner;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

}
