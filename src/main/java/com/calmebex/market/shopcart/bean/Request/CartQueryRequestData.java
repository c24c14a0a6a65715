/*
 * Holds the source page for a cart query; getKVmap returns a new empty map on each call, and
 * CartOrderSubmitRequestData takes it over unchanged.
 */
package com.calmebex.market.shopcart.bean.Request;

import java.util.HashMap;

public class CartQueryRequestData extends RequestData {

	String fromPage;

	public CartQueryRequestData(String fromPage){
		this.fromPage = fromPage;
	}

	public String getFromPage() {
		return fromPage;
	}

	public HashMap<String, Object> getKVmap() {
		HashMap<String, Object> KVmap = new HashMap<String, Object>();
		return KVmap;
	}
	
}
