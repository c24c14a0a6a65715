/*
 * Mutable holder for the user's session state: login flags, account identifiers and credentials,
 * location codes, and nested last order address, last payment and score summary. Every string
 * starts empty and every nested object is created at construction, so none of them starts out
 * null.
 */
package com.calmebex.market.javasupport.bean;

/**
 * 用户信息
 */
public class FNUserInfo {
    //是否绑定了手机
    public boolean isBindPhone = false;

    public boolean isAutoLogin = false;

    /**
     * Defaults to 0 until set.
     */
    public int loginType;
    //是否刚登录完成
    public boolean isJustLogin = false;
    public String uid = "";
    public String username = "";
    public String lastInputUsername = "";

    public String password = "";
    public String mobileNo = "";
    public String emailNo = "";

    public String token = "";
    public String displayName = "";

    public String cityCode = "";
    public String areaCode = "";
    public String cityName = "";

    public FNUserOfAddressItem lastOrderAddressItem = new FNUserOfAddressItem();

    public FNUserOfPayment lastPayment = new FNUserOfPayment();

    public FNUserOfScoreSummaryInfo myScore = new FNUserOfScoreSummaryInfo();

    public String portraitUrl = "";

    /**
     * Defaults to 0 until set.
     */
    public int cartNumber;
}
