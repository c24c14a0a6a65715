/*
 * Holds score-list data that grows page by page: entries, count fields, three totals as text, earn
 * and use link blocks, an expiry time, a rule URL and a year. The entry list is appended to, not
 * replaced, so a series of page loads builds one growing list in this object. Every field starts
 * at a non-null default except the two count fields, which start at 0.
 */
package com.calmebex.market.common.bean.newbean;

import java.util.ArrayList;

/**
 * 断点需要参数：
 * 1， pointList
 * 2， totalNum
 * 3,  total_page
 */
public class RespScoreList {
    /**
     * Starts as an empty list and is never replaced by the setter, so this object keeps the same
     * list instance for its whole life.
     */
    private ArrayList<ScoreInfo> pointList = new ArrayList<ScoreInfo>();
    /**
     * totalNum and total_page are package-private and default to 0.
     */
    int totalNum;
    int total_page;
    /**
     * The score totals start as empty strings rather than null.
     */
    String allScore = "";
    String waitScore = "";
    String expireScore = "";
    /**
     * Both info blocks start as empty objects, so their getters return non-null until a setter
     * passes null.
     */
    private ScoreEarnInfo earnScore = new ScoreEarnInfo();
    private ScoreUseInfo useScore = new ScoreUseInfo();
    private String expiringTime = "";// 即将过期的时间
    private String scoreruleUrl = "";//积分规则跳转地址
    String type = "";//积分明细类型积分详情副类
    private String year = "";//年份

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
    /**
     * Returns the stored list itself. Clearing it through this reference is the only way to drop
     * entries added earlier.
     */
    public ArrayList<ScoreInfo> getPointList() {
        return pointList;
    }

    /**
     * Appends rather than replaces. Two calls with 10 entries each leave 20 entries. Passing null
     * makes addAll throw NullPointerException.
     */
    public void setPointList(ArrayList<ScoreInfo> pointList) {
        this.pointList.addAll(pointList);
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

    public String getExpiringTime() {
        return expiringTime;
    }

    public void setExpiringTime(String expiringTime) {
        this.expiringTime = expiringTime;
    }

    public String getScoreruleUrl() {
        return scoreruleUrl;
    }

    public void setScoreruleUrl(String scoreruleUrl) {
        this.scoreruleUrl = scoreruleUrl;
    }

    public ScoreEarnInfo getEarnScore() {
        return earnScore;
    }

    public void setEarnScore(ScoreEarnInfo earnScore) {
        this.earnScore = earnScore;
    }

    public ScoreUseInfo getUseScore() {
        return useScore;
    }

    public void setUseScore(ScoreUseInfo useScore) {
        this.useScore = useScore;
    }

    /**
     * Holds a link and an image URL for the use entry. Both start null.
     */
    public static class ScoreUseInfo{
        private String picUrl;
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }

    /**
     * Has the same shape as ScoreUseInfo but is a separate type, so one cannot be passed where the
     * other is expected.
     */
    public static class ScoreEarnInfo{
        private String picUrl;
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }


}
