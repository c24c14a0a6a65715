/*
 * Serializable base holding one int flag, is_mall, which starts at 0 until set.
 */
package com.wellavia.datamodel.valuebean.bean.detail;

import java.io.Serializable;

public class BaseMerchandise implements Serializable {

	/** 商品所属商城:0否，1是 */
	private int is_mall = 0;

	public int getIs_mall() {
		return is_mall;
	}

	public void setIs_mall(int is_mall) {
		this.is_mall = is_mall;
	}

}
