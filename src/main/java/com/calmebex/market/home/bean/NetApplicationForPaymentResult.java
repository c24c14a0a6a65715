/*
 * Response typed on itself that adds public message and field strings.
 */
package com.calmebex.market.home.bean;

import com.calmebex.market.base.ApiResponse;

public class NetApplicationForPaymentResult extends ApiResponse<NetApplicationForPaymentResult>{
    public   String message;
    public   String field;
}
