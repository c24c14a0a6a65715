/*
 * Response typed on itself and Serializable, describing one refund: status, description lines,
 * returned amounts split by RefundPrice, and buttons.
 */
package com.rt.market.fresh.order.bean;

import java.io.Serializable;

import com.rt.market.fresh.common.bean.FMResponse;
import java.util.ArrayList;

public class RefundDetail extends FMResponse<RefundDetail> implements Serializable {
    public String refundId;
    public FinishedInfo statusInfo;
    public ArrayList<String> descInfo;
    public RefundPrice priceInfo;
    public ArrayList<OperationButton> btns;
}
