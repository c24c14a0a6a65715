/*
 * Holds one app-update record: a mandatory flag as an int, version texts, a download link and a
 * current time as a long.
 */
package com.calmebex.market.common.bean;

public class NetUpdateInfo {

    public int isMandatory;
    public String appVersionNo = "";
    public String downloadUrl = "";
    public String versionTitle = "";
    public String versionDesc = "";
    public long curr_time;
}
