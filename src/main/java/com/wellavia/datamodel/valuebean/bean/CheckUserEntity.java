/*
 * Holds the outcome of a user check: existence and type codes, email and phone strings with a bind
 * flag for each, a member name and a portrait value, as a mutable bean with no logic.
 */
package com.wellavia.datamodel.valuebean.bean;

/**
 * @Title CheckUserEntity
 * @Description(Java Bean For Json Parse)
 */
public class CheckUserEntity {

	/**
	 * All int codes default to 0 and the strings to null, so an instance never filled reads as
	 * isExist 0 with no contact data and no bind flags set.
	 */
	int isExist;
	int userType;
	String userEmail;
	String userCellphone;
	int email_bind;
	int phone_bind;
	String mem_name;
	String head_portrait;

	public int getIsExist() {
		return isExist;
	}

	public void setIsExist(int isExist) {
		this.isExist = isExist;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getUserCellphone() {
		return userCellphone;
	}

	public void setUserCellphone(String userCellphone) {
		this.userCellphone = userCellphone;
	}

	public int getEmail_bind() {
		return email_bind;
	}

	public void setEmail_bind(int email_bind) {
		this.email_bind = email_bind;
	}

	public int getPhone_bind() {
		return phone_bind;
	}

	public void setPhone_bind(int phone_bind) {
		this.phone_bind = phone_bind;
	}

	public String getMem_name() {
		return mem_name;
	}

	public void setMem_name(String mem_name) {
		this.mem_name = mem_name;
	}

	public String getHead_portrait() {
		return head_portrait;
	}

	public void setHead_portrait(String head_portrait) {
		this.head_portrait = head_portrait;
	}

}
