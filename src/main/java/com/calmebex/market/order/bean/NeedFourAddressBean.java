/*
 * Serializable holder for one public int flag, zero until set.
 */
package com.calmebex.market.order.bean;

import java.io.Serializable;

public class NeedFourAddressBean implements Serializable{

	public int isNeedFourAddress;
	
	
}
