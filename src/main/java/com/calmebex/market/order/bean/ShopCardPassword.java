/*
 * Serializable pair of int flags telling whether a pay password is set and whether a phone is
 * bound.
 */
package com.calmebex.market.order.bean;

import java.io.Serializable;

/**
 * 支付密码未设置和未绑定
 * 
 */
public class ShopCardPassword implements Serializable {

	/**
	 * Fixed version id, so instances serialized earlier stay readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1921857367116701172L;
	private int is_set_pay_pwd;
//  是否绑定手机号
	private int is_bind_phone;
	
	public int getIs_set_pay_pwd() {
		return is_set_pay_pwd;
	}
	public void setIs_set_pay_pwd(int is_set_pay_pwd) {
		this.is_set_pay_pwd = is_set_pay_pwd;
	}
	public int getIs_bind_phone() {
		return is_bind_phone;
	}
	public void setIs_bind_phone(int is_bind_phone) {
		this.is_bind_phone = is_bind_phone;
	}
    
    
}
