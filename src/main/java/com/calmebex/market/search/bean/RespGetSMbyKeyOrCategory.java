/*
 * Holds one page of a product search or category listing: totals and page count, the image URL
 * prefix, sort parameters and filters, the merchandise list, keyword hints, coupon and Fresh data,
 * a test-group string and the brand attribute seq. The setters store values in different ways. The
 * merchandise and sort lists are refilled in place, filter and the other references are replaced,
 * and the counts and picUrlBase are normalized.
 */
package com.calmebex.market.search.bean;

import com.calmebex.market.common.bean.newbean.Merchandise;

import java.util.ArrayList;

/**
 * 获取商品列表返回数据
 */
public class RespGetSMbyKeyOrCategory {

    private int total = 0;

    private int totalPageCount = 0; //共有多少页列表，超出此值时页码继续增加将无结果

    private String picUrlBase = ""; //图片域名，图片地址拼接时前缀

    private String promotion_desc = "";//js跳转地址

    private ArrayList<SortParam> sortParamList = new ArrayList<>();

    private ArrayList<Filter> filter = new ArrayList<>();

    private int mode = 1;//显示模式 (1.商品 2.专区 )

    private String level;//类目层级

    /** 搜索纠正词 */
    public String correctKeyWord;
    /** 搜索精化词 */
    public String refineWord;


    private ArrayList<Merchandise> MerchandiseList = new ArrayList<>();  //商品列表

    private String recKeyword; //推荐词

    private ArrayList<String> similarKeywords;//异形词

    private Coupon coupon;
    private int isFresh = 0;
    private Fresh fresh;
    private String abtest = "";
    /** The brand attribute's seq, sent with the brand-list request. */
    private String brandSeq;

    public String getPromotion_desc() {
        return promotion_desc;
    }

    public void setPromotion_desc(String promotion_desc) {
        this.promotion_desc = promotion_desc;
    }

    public ArrayList<Merchandise> getMerchandiseList() {
        return MerchandiseList;
    }

    /**
     * Copies into the existing list instead of keeping the argument, so a list obtained earlier
     * from getMerchandiseList sees the new items. The argument must not be null, since addAll
     * throws a NullPointerException on null.
     */
    public void setMerchandiseList(ArrayList<Merchandise> merchandiseList) {
        this.MerchandiseList.clear();
        this.MerchandiseList.addAll(merchandiseList);
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }

    public void setTotalPageCount(int totalPageCount) {
        // Negative counts become 0, so -3 stores 0 and 7 stores 7.
        this.totalPageCount = totalPageCount > 0 ? totalPageCount : 0;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        // Same clamp as setTotalPageCount: any value below 1 is stored as 0.
        this.total = total > 0 ? total : 0;
    }

    public String getPicUrlBase() {
        return picUrlBase;
    }

    public void setPicUrlBase(String picUrlBase) {
        // A null prefix is kept as an empty string, so joining it to an image path never inserts
        // the text "null".
        this.picUrlBase = picUrlBase == null ? "" : picUrlBase;
    }

    public ArrayList<SortParam> getSortParamList() {
        return sortParamList;
    }

    /**
     * Refilled in place like the merchandise list, so a null argument throws.
     */
    public void setSortParamList(ArrayList<SortParam> sortParamList) {
        this.sortParamList.clear();
        this.sortParamList.addAll(sortParamList);
    }


    public ArrayList<Filter> getFilter() {
        return filter;
    }

    /**
     * Unlike the two lists above, this replaces the reference, so a list fetched earlier keeps the
     * old filters, and null can be stored.
     */
    public void setFilter(ArrayList<Filter> filter) {
        this.filter = filter;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }


    public String getRecKeyword() {
        return recKeyword;
    }

    public void setRecKeyword(String recKeyword) {
        this.recKeyword = recKeyword;
    }

    public ArrayList<String> getSimilarKeywords() {
        return similarKeywords;
    }

    public void setSimilarKeywords(ArrayList<String> similarKeywords) {
        this.similarKeywords = similarKeywords;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getIsFresh() {
        return isFresh;
    }

    public void setIsFresh(int isFresh) {
        this.isFresh = isFresh;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    public Fresh getFresh() {
        return fresh;
    }

    public void setFresh(Fresh fresh) {
        this.fresh = fresh;
    }

    public String getAbtest() {
        return abtest;
    }

    public void setAbtest(String abtest) {
        this.abtest = abtest;
    }

    public String getBrandSeq() {
        return brandSeq;
    }

    public void setBrandSeq(String brandSeq) {
        this.brandSeq = brandSeq;
    }

}
