/*
 * Both constructors only store the five device and user identity strings; the fields are private
 * and the class declares no accessors.
 */
package com.wellavia.datamodel.valuebean.bean;

public class TokenInfo {

	private String mobileID;

	private String os;

	private String osVersion;

	private String uid;

	private String fVersion;
	
	public TokenInfo(){}
	
	public TokenInfo(String mobileID, String os, String osVersion, String uid,
			String fVersion) {
		super();
		this.mobileID = mobileID;
		this.os = os;
		this.osVersion = osVersion;
		this.uid = uid;
		this.fVersion = fVersion;
	}



	
}
