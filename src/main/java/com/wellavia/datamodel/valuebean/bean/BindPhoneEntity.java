package com.wellavia.datamodel.valuebean.bean;

/**
 * @Title BindPhoneEntity
 * @Description(Java Bean For Json Parse)
 */
public class BindPhoneEntity {
    
	/**
	 * Stays null unless the parsed payload supplies it.
	 */
	String bindToken;

	public String getBindToken() {
		return bindToken;
	}

	public void setBindToken(String bindToken) {
		this.bindToken = bindToken;
	}

}
