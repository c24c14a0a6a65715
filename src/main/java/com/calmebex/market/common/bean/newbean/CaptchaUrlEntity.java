/*
 * Holds one captcha URL string, reachable both through the public field and through its accessors.
 */
package com.calmebex.market.common.bean.newbean;

public class CaptchaUrlEntity {

    public String captchaUrl;

    public String getCaptchaUrl() {
        return captchaUrl;
    }

    public void setCaptchaUrl(String captchaUrl) {
        this.captchaUrl = captchaUrl;
    }
}
