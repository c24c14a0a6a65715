/*
 * Plain holder for a version string, a list of Category trees and an icon URL base. It is filled
 * either through the no-argument constructor and setters or through the all-arguments constructor.
 * No value is checked or derived.
 */
package com.wellavia.datamodel.valuebean.response.category;

import com.wellavia.datamodel.valuebean.bean.Category;

import java.util.ArrayList;

public class CategoryResponse {
    private String versionNo;
    /**
     * The capitalised field is still reached through getCategoryTree and setCategoryTree.
     */
    private ArrayList<Category> CategoryTree;
    private String iconUrlBase;

    public CategoryResponse() {
    }

    /**
     * Each argument is assigned directly, so the caller's list object is the one stored and later
     * returned.
     */
    public CategoryResponse(String versionNo, ArrayList<Category> categoryTree, String iconUrlBase) {
        this.versionNo = versionNo;
        CategoryTree = categoryTree;
        this.iconUrlBase = iconUrlBase;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public ArrayList<Category> getCategoryTree() {
        return CategoryTree;
    }

    public void setCategoryTree(ArrayList<Category> categoryTree) {
        CategoryTree = categoryTree;
    }

    public String getIconUrlBase() {
        return iconUrlBase;
    }

    public void setIconUrlBase(String iconUrlBase) {
        this.iconUrlBase = iconUrlBase;
    }
}
