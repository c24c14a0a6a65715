/*
 * Page of ScoreInfo entries with a count, a page total and three score strings that start empty
 * rather than null.
 */
package com.wellavia.datamodel.valuebean.bean;

import com.calmebex.market.common.bean.newbean.ScoreInfo;

import java.util.ArrayList;

public class RespScoreList {
    int totalNum;
    int total_page;
    private ArrayList<ScoreInfo> pointList = new ArrayList<ScoreInfo>();
    /**
     * All three default to the empty string, so an unset score reads as "" rather than null.
     */
    String allScore = "", waitScore = "", expireScore = "";

    public ArrayList<ScoreInfo> getPointList() {
        return pointList;
    }

    /**
     * Appends to the existing list instead of replacing it, so two calls with 3 and 2 entries
     * leave 5; a null argument throws NullPointerException from addAll.
     */
    public void setPointList(ArrayList<ScoreInfo> point_list) {
        this.pointList.addAll(point_list);
    }

    public String getAllScore() {
        return allScore;
    }

    public void setAllScore(String allScore) {
        this.allScore = allScore;
    }

    public String getWaitScore() {
        return waitScore;
    }

    public void setWaitScore(String waitScore) {
        this.waitScore = waitScore;
    }

    public String getExpireScore() {
        return expireScore;
    }

    public void setExpireScore(String expireScore) {
        this.expireScore = expireScore;
    }

    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

}
