/*
 * Plain mutable holder for one merchant's name, logo URL, URL, dest text, status and id, with a
 * getter and setter per field and no checks on stored values.
 */
package com.calmebex.moumou.main.chat.bean;

public class MMChatStoreBean {
    private String merchantName;
    private String merchantLogoUrl;
    private String merchantURL;
    private String merchantDest;

    /**
     * The field and its accessors share the spelling merchantStaus, so any code that finds the
     * property by name must use that spelling.
     */
    private int merchantStaus;
    /**
     * A long id; it reads 0 until setMerchantId is called.
     */
    private long merchantId;

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantLogoUrl() {
        return merchantLogoUrl;
    }

    public void setMerchantLogoUrl(String merchantLogoUrl) {
        this.merchantLogoUrl = merchantLogoUrl;
    }

    public String getMerchantURL() {
        return merchantURL;
    }

    public void setMerchantURL(String merchantURL) {
        this.merchantURL = merchantURL;
    }

    public String getMerchantDest() {
        return merchantDest;
    }

    public void setMerchantDest(String merchantDest) {
        this.merchantDest = merchantDest;
    }

    public int getMerchantStaus() {
        return merchantStaus;
    }

    public void setMerchantStaus(int merchantStaus) {
        this.merchantStaus = merchantStaus;
    }

    public long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(long merchantId) {
        this.merchantId = merchantId;
    }
}
