/*
 * Holds the same three score strings as RespScoreList, without the list or paging fields.
 */
package com.wellavia.datamodel.valuebean.bean;

public class ScoreSummaryInfo {
    /**
     * Each defaults to the empty string, so a getter never returns null unless a setter stored
     * null.
     */
    String allScore = "", waitScore = "", expireScore = "";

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
