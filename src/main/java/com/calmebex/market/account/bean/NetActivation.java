/*
 * Response bean exposing a public code and message, no logic.
 */
package com.calmebex.market.account.bean;

import com.calmebex.market.base.ApiResponse;

public class NetActivation extends ApiResponse<NetActivation>{
	/** 返回码 */
	public int code;
	/** 消息说明 */
	public String msg;
}
