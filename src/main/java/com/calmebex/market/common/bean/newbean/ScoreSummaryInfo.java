/*
 * Holds three score totals as strings that start empty rather than null. They are the same three
 * totals that RespScoreList carries.
 */
package com.calmebex.market.common.bean.newbean;

/**
 * Score Summary
 */
public class ScoreSummaryInfo {
    /**
     * The fields are package-private, so classes in this package can access them without the
     * accessors.
     */
    String allScore = "";
    String waitScore = "";
    String expireScore = "";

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
}
