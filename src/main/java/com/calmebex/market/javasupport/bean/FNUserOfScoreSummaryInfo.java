/*
 * Holds total, pending and expiring score values copied from a ScoreSummaryInfo.
 */
package com.calmebex.market.javasupport.bean;

import com.wellavia.datamodel.valuebean.bean.ScoreSummaryInfo;

public class FNUserOfScoreSummaryInfo {
    public String allScore = "";
    public String waitScore = "";
    public String expireScore = "";

    public FNUserOfScoreSummaryInfo() {

    }

    /**
     * A null summary leaves all three values as empty strings.
     */
    public FNUserOfScoreSummaryInfo(ScoreSummaryInfo scoreSummary) {
        if (scoreSummary != null) {
            allScore = scoreSummary.getAllScore();
            waitScore = scoreSummary.getWaitScore();
            expireScore = scoreSummary.getExpireScore();
        }
    }
}
