/*
 * Response holding an order id and the per-package refund breakdowns for it.
 */
package com.calmebex.market.javasupport.response.order;

import com.calmebex.market.base.ApiResponse;

import java.util.ArrayList;

public class NetReturnDetail extends ApiResponse<NetReturnDetail> {

    public String orderId;

    /**
     * 虚拟包裹下某个商品的退金资明细列表
     */
    public ArrayList<NetReturnDetailInfo> returnDetailList;
}
