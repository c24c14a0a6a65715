/*
 * Holds a goods search result by keyword or category: the goods, paging totals, a picture base
 * path, a category tree, a filter tree and sort options. List setters clear and refill the lists
 * created with the object, so getters always hand back the same list objects. Count setters clamp
 * to zero and a null base path becomes empty.
 */
package com.calmebex.market.search.model;

import com.wellavia.datamodel.valuebean.bean.Cate;
import com.wellavia.datamodel.valuebean.bean.Filter;
import com.calmebex.market.common.bean.newbean.Merchandise;

import java.util.ArrayList;
import java.util.List;

public class RespGetSMbyKeyOrCategory {
    private ArrayList<Merchandise> MerchandiseList = new ArrayList<Merchandise>();
    //总页数
    private int totalPageCount;
    private int total;
    private String picUrlBase = "";
    private List<Cate> CateTree = new ArrayList<Cate>();
    /**
     * The only field with no initial value, so getFilterTree returns null until setFilterTree is
     * called; it is stored by reference.
     */
    private Filter FilterTree ;
    //排序参数列表
    private ArrayList<SortParam> sortParamList = new ArrayList<SortParam>();


    public List<Cate> getCateTree() {
        return CateTree;
    }

    public Filter getFilterTree() {
        return FilterTree;
    }

    public ArrayList<Merchandise> getMerchandiseList() {
        return MerchandiseList;
    }

    public String getPicUrlBase() {
        return picUrlBase;
    }

    public ArrayList<SortParam> getSortParamList() {
        return sortParamList;
    }

    public int getTotal() {
        return total;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }

    public void setCateTree(List<Cate> cateTree) {
        this.CateTree.clear();
        this.CateTree.addAll(cateTree);
    }

    public void setFilterTree(Filter filterTree) {
        FilterTree = filterTree;
    }

    /**
     * Accepts any List but copies its elements into the held ArrayList, so later changes to the
     * argument's list structure do not show here.
     */
    public void setMerchandiseList(List<Merchandise> merchandiseList) {
        this.MerchandiseList.clear();
        this.MerchandiseList.addAll(merchandiseList);
    }

    public void setPicUrlBase(String picUrlBase) {
        this.picUrlBase = picUrlBase == null ? "" : picUrlBase;
    }

    public void setSortParamList(ArrayList<SortParam> sortParamList) {
        this.sortParamList.clear();
        this.sortParamList.addAll(sortParamList);
    }

    public void setTotal(int total) {
        // Values at or below zero become 0, e.g. -3 stores 0 while 12 stores 12; setTotalPageCount
        // follows the same rule.
        this.total = total <=0?0:total;
    }

    public void setTotalPageCount(int totalPageCount) {
        this.totalPageCount = totalPageCount <=0?0:totalPageCount;
    }
}
