/*
 * Holds one filter attribute of a search result: its names, key and min/max bounds, a subform
 * constant that tells how its value is read, and the FilterNode choices under it. Those choices
 * come either as a flat child list or, for brands, as recommended brands plus letter-grouped
 * lists. The constructor sets subform to SUBFORM_COMMON and at_price starts as an empty list, so
 * both hold usable values before any setter runs.
 */
package com.calmebex.market.search.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 筛选列表的筛选节点
 */
public class FilterArray implements Serializable {

    /**
     * For serialization.
     */
    private static final long serialVersionUID = 1L;

    /** 普通类型，可直接取到key、min、max */
    public static final int SUBFORM_COMMON = 1;
    /** 价格，需要取sortParamList返回的搜索key值 */
    public static final int SUBFORM_PRICE  = 2;

    /** 需要类目信息 目前只有在搜索时才有类目筛选 */
    public static final int SUBFORM_CATEGORY  = 3;

    /** 品牌 */
    public static final int SUBFORM_BRAND  = 5;

    /** 携带按钮形式,请求列表时添加按钮参数 */
    public static final int SUBFORM_BUTTON = 6;

    /** 用与别名属性节点选择 **/
    private String at_seq;
    private String at_name;
    private String name;
    private String key;
    private String min;
    private String max;

    private ArrayList<String> at_price = new ArrayList<String>();
    private int is_quick;

    /**
     * Holds one of the SUBFORM constants, which skip 4; the setter accepts any value.
     */
    private int subform;



    /**
     * 品牌精简筛选的热门品牌
     */
    public ArrayList<FilterNode> recommendBrand;

    public ArrayList<SortBrand> sortBrand;

    /**
     * One letter and the brand nodes listed under it; nothing here sorts or checks the letters.
     */
    public static class SortBrand implements Serializable {
        public String letter;
        public ArrayList<FilterNode> brands;
    }

    /**
     * Flat list of choices; it stays null until setChild runs.
     */
    private ArrayList<FilterNode> child;


    public FilterArray() {
        subform = SUBFORM_COMMON;
    }

    public ArrayList<FilterNode> getChild() {
        return child;
    }

    public void setChild(ArrayList<FilterNode> child) {
        this.child = child;
    }

    public String getAt_seq() {
        return at_seq;
    }

    public void setAt_seq(String at_seq) {
        this.at_seq = at_seq;
    }


    public String getAt_name() {
        return at_name;
    }

    public void setAt_name(String at_name) {
        this.at_name = at_name;
    }

    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }


    public void setKey(String key) {
        this.key = key;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public int getSubform() {
        return subform;
    }

    public void setSubform(int subform) {
        this.subform = subform;
    }

    public ArrayList<String> getAt_price() {
        return at_price;
    }

    /**
     * Stores the given list as it is, so passing null replaces the empty default.
     */
    public void setAt_price(ArrayList<String> at_price) {
        this.at_price = at_price;
    }

    public int getIs_quick() {
        return is_quick;
    }

    public void setIs_quick(int is_quick) {
        this.is_quick = is_quick;
    }


}
