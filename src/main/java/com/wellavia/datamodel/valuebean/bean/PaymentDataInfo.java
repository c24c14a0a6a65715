/*
 * Carries a set of payment fields as plain strings: pay data, messages, a return code, transaction
 * and payment ids, and the prepay, partner, nonce, token, timestamp, sign and auth_url values,
 * plus the int is_safe. The class only stores and returns values. It does not parse, check or sign
 * any of them, so callers get each one in whatever form it was set.
 */
package com.wellavia.datamodel.valuebean.bean;

public class PaymentDataInfo {
	
	private String paydata;

	/**
	 * is_safe is the only int field. Every other field is a String, including timestamp, which is
	 * never turned into a number here.
	 */
	private int is_safe;

	private String msg;

	/**
	 * mPackage has two accessor pairs, getmPackage/setmPackage and getPackage/setPackage; every
	 * other field has exactly one.
	 */
	private String mPackage;

	private String mode;

	private String ret_code;

	private String resp_msg;

	private String trans_no;
	
	private String pay_id;
	
	private String prepayid;

	private String partnerid;

	private String noncestr;

	private String token;

	private String timestamp;
	
	private String sign;

	private String auth_url;

	public String getPaydata() {
		return paydata;
	}
	
	public void setPaydata(String paydata) {
		this.paydata = paydata;
	}
	
	public int getIs_safe() {
		return is_safe;
	}
	
	public void setIs_safe(int is_safe) {
		this.is_safe = is_safe;
	}
	
	public String getMsg() {
		return msg;
	}
	
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	public String getmPackage() {
		return mPackage;
	}
	
	public void setmPackage(String mPackage) {
		this.mPackage = mPackage;
	}
	
	public String getMode() {
		return mode;
	}
	
	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getRet_code() {
		return ret_code;
	}

	public void setRet_code(String ret_code) {
		this.ret_code = ret_code;
	}

	public String getResp_msg() {
		return resp_msg;
	}

	public void setResp_msg(String resp_msg) {
		this.resp_msg = resp_msg;
	}

	public String getTrans_no() {
		return trans_no;
	}

	public void setTrans_no(String trans_no) {
		this.trans_no = trans_no;
	}
	
	public String getPay_id() {
		return pay_id;
	}
	
	public void setPay_id(String pay_id) {
		this.pay_id = pay_id;
	}
	
	public String getPrepayid() {
		return prepayid;
	}
	
	public void setPrepayid(String prepayid) {
		this.prepayid = prepayid;
	}
	
	public String getPartnerid() {
		return partnerid;
	}
	
	public void setPartnerid(String partnerid) {
		this.partnerid = partnerid;
	}
	
	public String getNoncestr() {
		return noncestr;
	}
	
	public void setNoncestr(String noncestr) {
		this.noncestr = noncestr;
	}
	
	public String getToken() {
		return token;
	}
	
	public void setToken(String token) {
		this.token = token;
	}
	
	/**
	 * This pair and getmPackage/setmPackage read and write the same mPackage field, so a value set
	 * through either pair is returned by the other.
	 */
	public String getPackage() {
		return mPackage;
	}
	
	public void setPackage(String mPackage) {
		this.mPackage = mPackage;
	}
	
	public String getTimestamp() {
		return timestamp;
	}
	
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	
	public String getSign() {
		return sign;
	}
	
	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getAuth_url() {
		return auth_url;
	}

	public void setAuth_url(String auth_url) {
		this.auth_url = auth_url;
	}
}
