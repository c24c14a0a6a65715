/*
 * Response holder for a pay-password submission; the success tip starts as an empty string, not
 * null.
 */
package com.calmebex.market.paypwd.bean;

public class ResSetPayWord {
    private String successTips = "";

    public ResSetPayWord() {
    }

    public String getSuccessTips() {
        return successTips;
    }

    public void setSuccessTips(String successTips) {
        this.successTips = successTips;
    }
}
