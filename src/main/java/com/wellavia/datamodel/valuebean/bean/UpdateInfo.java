/*
 * Holds the details of an available app version: a current time, a version number string, a
 * mandatory flag, a download link, and a title and description. Each setter stores its argument as
 * is, with no parsing or validation.
 */
package com.wellavia.datamodel.valuebean.bean;

public class UpdateInfo {

	/** curr_time */
	private int curr_time;

	/** appVersionNo */
	private String appVersionNo;

	/** isMandatory */
	private int isMandatory;

	/** downloadUrl */
	private String downloadUrl;

	/** versionTitle */
	private String versionTitle;

	/** versionDesc */
	private String versionDesc;

	public int getCurr_time() {
		return curr_time;
	}

	public void setCurr_time(int curr_time) {
		this.curr_time = curr_time;
	}

	public String getAppVersionNo() {
		return appVersionNo;
	}

	public void setAppVersionNo(String appVersionNo) {
		this.appVersionNo = appVersionNo;
	}

	/**
	 * isMandatory is an int, not a boolean; this class does not define which values mean
	 * mandatory, so callers must agree on the encoding.
	 */
	public int getIsMandatory() {
		return isMandatory;
	}

	public void setIsMandatory(int isMandatory) {
		this.isMandatory = isMandatory;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getVersionTitle() {
		return versionTitle;
	}

	public void setVersionTitle(String versionTitle) {
		this.versionTitle = versionTitle;
	}

	public String getVersionDesc() {
		return versionDesc;
	}

	public void setVersionDesc(String versionDesc) {
		this.versionDesc = versionDesc;
	}

}
