/*
 * Holds the service addresses used by the customer chat client. Each endpoint URL is built once,
 * when an instance is created, by joining the active base URL, an endpoint path and the same
 * trailing segment. Each URL can then be read or replaced through its getter and setter. The chat
 * host name and port sit alongside as plain strings. Because the URLs are computed during field
 * initialization, the declaration order matters, and a later change to the base cannot reach URLs
 * already built.
 */
package com.calmebex.moumou.http.base;

public class MMApiUrls {

    private String betaBaseUrl ="https://beta.chat-api.example";//测试环境
    private String previewBaseUrl = "https://preview.chat-api.example"; //预上线环境
    private String baseUrl = "https://chat-api.example";//上线环境
    /**
     * Copied from baseUrl when the instance is initialized. It must be declared after baseUrl,
     * since Java rejects a forward reference in a field initializer, and before the endpoint
     * fields that read it. Initializing it from betaBaseUrl or previewBaseUrl instead would point
     * every endpoint below at that base.
     */
    private String activeBaseUrl = baseUrl;


    /**
     * Joins the three parts with no separator, so the path must bring its own slashes. A null part
     * becomes the text "null" inside the result.
     */
    private String concat(String s1, String s2, String s3) {
        return s1 + s2 + s3;
    }


    /**
     * Each endpoint is computed once at construction, for example baseUrl +
     * "/external/customer/getAppraiseInfo/" + "a508" gives a URL ending in /getAppraiseInfo/a508.
     * The setters replace the finished string, not its parts.
     */
    public String getAppraiseInfo = concat(activeBaseUrl, "/external/customer/getAppraiseInfo/", "a508");
    public String initChatEnv = concat(activeBaseUrl, "/external/customer/initChatEnv/", "a508");
    public String getMerchantInfo = concat(activeBaseUrl, "/external/customer/getMerchantInfo/", "a508");
    public String getRecentMerchant = concat(activeBaseUrl, "/external/customer/getRecentMerchant/", "a508");
    public String getConfigList = concat(activeBaseUrl, "/external/customer/getConfigList/", "a508");
    public String getUserOrderListFromApp = concat(activeBaseUrl, "/external/customer/getUserOrderListFromApp/", "a508");
    public String uploadPicMsg = concat(activeBaseUrl, "/external/customer/uploadPicMsg/", "a508");
    public String getHistoryMsg = concat(activeBaseUrl, "/external/customer/getHistoryMsg/", "a508");
    public String buyerGetInfoByToken = concat(activeBaseUrl, "/external/customer/buyerGetInfoByToken/", "a508");
    public String buyerGetRouterPath = concat(activeBaseUrl, "/external/customer/buyerGetRouterPath/", "a508");
    /**
     * Host and port are kept as strings, so a caller that needs a numeric port must parse
     * moumouPort itself.
     */
    public String moumouHostname = "im.chat.example";
    public String moumouPort = "5222";

    /**
     * The accessors below neither check nor rebuild anything. A setter stores the given string as
     * is, including null.
     */
    public String getBuyerGetRouterPath() {
        return buyerGetRouterPath;
    }

    public void setBuyerGetRouterPath(String buyerGetRouterPath) {
        this.buyerGetRouterPath = buyerGetRouterPath;
    }

    public String getGetAppraiseInfo() {
        return getAppraiseInfo;
    }

    public void setGetAppraiseInfo(String getAppraiseInfo) {
        this.getAppraiseInfo = getAppraiseInfo;
    }

    public String getInitChatEnv() {
        return initChatEnv;
    }

    public void setInitChatEnv(String initChatEnv) {
        this.initChatEnv = initChatEnv;
    }

    public String getGetMerchantInfo() {
        return getMerchantInfo;
    }

    public void setGetMerchantInfo(String getMerchantInfo) {
        this.getMerchantInfo = getMerchantInfo;
    }

    public String getGetRecentMerchant() {
        return getRecentMerchant;
    }

    public void setGetRecentMerchant(String getRecentMerchant) {
        this.getRecentMerchant = getRecentMerchant;
    }

    public String getGetConfigList() {
        return getConfigList;
    }

    public void setGetConfigList(String getConfigList) {
        this.getConfigList = getConfigList;
    }

    public String getGetUserOrderListFromApp() {
        return getUserOrderListFromApp;
    }

    public void setGetUserOrderListFromApp(String getUserOrderListFromApp) {
        this.getUserOrderListFromApp = getUserOrderListFromApp;
    }

    public String getUploadPicMsg() {
        return uploadPicMsg;
    }

    public void setUploadPicMsg(String uploadPicMsg) {
        this.uploadPicMsg = uploadPicMsg;
    }

    public String getGetHistoryMsg() {
        return getHistoryMsg;
    }

    public void setGetHistoryMsg(String getHistoryMsg) {
        this.getHistoryMsg = getHistoryMsg;
    }

    public String getBuyerGetInfoByToken() {
        return buyerGetInfoByToken;
    }

    public void setBuyerGetInfoByToken(String buyerGetInfoByToken) {
        this.buyerGetInfoByToken = buyerGetInfoByToken;
    }

    public String getMoumouHostname() {
        return moumouHostname;
    }

    public void setMoumouHostname(String moumouHostname) {
        this.moumouHostname = moumouHostname;
    }

    public String getMoumouPort() {
        return moumouPort;
    }

    public void setMoumouPort(String moumouPort) {
        this.moumouPort = moumouPort;
    }
}
