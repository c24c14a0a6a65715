package com.calmebex.market.order.bean;

import com.calmebex.market.base.ApiResponse;

import java.io.Serializable;

/**  
 * 订单 请求要素
 *
 */
public class OrderRequestData extends ApiResponse<OrderRequestData> implements Serializable{

}
