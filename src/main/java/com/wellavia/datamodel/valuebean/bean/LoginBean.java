/*
 * Login response bean holding member mobile, employee flag, token, message id and text,
 * multi-account flag and guid. It also has a static helper that builds a button label from a
 * promotion type. The fields token, msgID, msgText and isMultiple are public, so they can be set
 * directly or through their setters. The four MSG_ constants are the promoType codes that
 * getQueryBtnName recognizes.
 */
package com.wellavia.datamodel.valuebean.bean;

/**
* @Description 登录返回消息实体
*/
   public class LoginBean {

	public final static int MSG_YOUHUIQUAN = 1;  //优惠券类型
	public final static int MSG_GOUWUJIN = 2;  //购物金类型
	public final static int MSG_DIYONGQUAN = 3;  //抵用券类型
	public final static int MSG_CARD = 4;  //购物卡类型
	private String mem_mobile;

	public String getMem_mobile() {
		return mem_mobile;
	}

	public void setMem_mobile(String mem_mobile) {
		this.mem_mobile = mem_mobile;
	}

	private int is_employee;

	public int getIs_employee() {
		return is_employee;
	}

	public void setIs_employee(int is_employee) {
		this.is_employee = is_employee;
	}

	public  String token;
	public  int msgID;
	public  String msgText;
	public int isMultiple;//是否是多账户登录 0：否 1：是
	private String mem_guid;

	public void setToken(String token) {
		this.token = token;
	}
	public String getToken() {
		return token;
	}

	public void setMsgID(int msgID) {
		this.msgID = msgID;
	}
	public int getMsgID() {
		return msgID;
	}
	public void setMsgText(String msgText) {
		this.msgText = msgText;
	}
	public String getMsgText() {
		return msgText;
	}

	public int getIsMultiple() {
		return isMultiple;
	}

	public void setIsMultiple(int isMultiple) {
		this.isMultiple = isMultiple;
	}

	public String getMem_guid() {
		return mem_guid;
	}

	public void setMem_guid(String mem_guid) {
		this.mem_guid = mem_guid;
	}

	/**
	 * An isHongbao of 1 takes precedence over promoType. Otherwise promoType 1 to 4 selects one of
	 * the four labels, and any other value returns an empty string; for example,
	 * getQueryBtnName(0, 9) gives "".
	 */
	public static String getQueryBtnName(int isHongbao, int promoType) {
		String resultName = "";
		if (isHongbao==1){
			resultName="前往查看";
		}else {
			switch (promoType) {
				case MSG_DIYONGQUAN:
					resultName = "查看"+"抵用券";
					break;
				case MSG_GOUWUJIN:
					resultName = "查看"+"购物金";
					break;
				case MSG_YOUHUIQUAN:
					resultName = "查看"+"优惠券";
					break;
				case MSG_CARD:
					resultName = "查看"+"购物卡";
					break;
			}
		}
		return resultName;
	}
}
