/*
 * Builds signed parameters for the store search and merchandise endpoints, using the same
 * protocol-map, body, JSON and signing sequence as the other request builders. Unlike them, it
 * creates no Request objects. Both public methods return the parameter map and leave sending it to
 * the caller.
 */
package com.calmebex.market.common.request;

import com.torsano.lib.core.app.JsonConverter;
import com.calmebex.market.base.RequestParamsBuilder;

import java.util.Map;

public class MerchantRequests extends RequestParamsBuilder {

	// Singleton
	public static MerchantRequests getInstance() {
		return MerchantHolder.instance;
	}

	private MerchantRequests() {
		// The explicit super() runs the RequestParamsBuilder constructor, just as the implicit
		// call in the other singletons does.
		super();
	}

	public Map<String, String> buildStoreSearchParams(String merchantId,String storeName,int index,int size) {
		Map map;
		Map bodyMap;
		// Protocol
		map = getRequestParams();
		// Body
		bodyMap = getBodyParams();
		bodyMap.put("merchantId", merchantId);
		bodyMap.put("storeName", storeName);
		// index and size are sent as the ints the caller passes in; no range check is made here.
		bodyMap.put("index", index);
		bodyMap.put("size", size);
		// Assemble
		map.put("body", bodyMap);
		String json = JsonConverter.getInstance().toJson(map);
		Map<String, String> params = buildSignedParams(json);
		return params;
	}

	public Map<String, String> buildMerchandiseParams(String vaSeq, String status, String source, boolean isCart, String merchantId, String smSeq) {
		Map map;
		Map bodyMap;
		// Protocol
		map = getRequestParams();
		// Body
		bodyMap = getBodyParams();
		// This body uses snake_case keys, while the store search body above uses camelCase; each
		// key must match what its endpoint expects.
		bodyMap.put("sm_seq", smSeq);
		bodyMap.put("merchant_id", merchantId);
		bodyMap.put("va_seq", vaSeq);
		bodyMap.put("status", status);
		bodyMap.put("source", source);
		// The boolean is sent as an int: true becomes 1 and false becomes 0.
		bodyMap.put("isCart", isCart?1:0);
		// Assemble
		map.put("body", bodyMap);
		String json = JsonConverter.getInstance().toJson(map);
		Map<String, String> params = buildSignedParams(json);
		return params;
	}

	private static class MerchantHolder {
		private static final MerchantRequests instance = new MerchantRequests();
	}
}
