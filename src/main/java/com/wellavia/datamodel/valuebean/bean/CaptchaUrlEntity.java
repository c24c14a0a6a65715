package com.wellavia.datamodel.valuebean.bean;

/**
 * @Title CaptchaUrlEntity
 * @Description(Java Bean For Json Parse)
 */
public class CaptchaUrlEntity {

    /**
     * Public and also exposed through accessors, so a parser may bind either way.
     */
    public String captchaUrl;

	public String getCaptchaUrl() {
		return captchaUrl;
	}

	public void setCaptchaUrl(String captchaUrl) {
		this.captchaUrl = captchaUrl;
	}
	
}
