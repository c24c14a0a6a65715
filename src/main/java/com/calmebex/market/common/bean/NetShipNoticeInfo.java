/*
 * Holds the fields of one shipping notice: start time, text, and an optional link with its label
 * and label colour.
 */
package com.calmebex.market.common.bean;

public class NetShipNoticeInfo {
    public String beginTime = "";
    public String content = "";
    public String url = "";
    public String urlName = "";
    public String urlNameColor = "";
}
