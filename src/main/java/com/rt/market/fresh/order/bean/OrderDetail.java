/*
 * Response typed on itself and Serializable, holding one order's full detail: status, consignee,
 * price rows, info lines, goods and buttons.
 */
package com.rt.market.fresh.order.bean;

import com.rt.market.fresh.common.bean.FMResponse;
import java.io.Serializable;
import java.util.ArrayList;

public class OrderDetail extends FMResponse<OrderDetail> implements Serializable {
    public String orderId;
    public String totalPay;
    public int payType;
    public int isShowRed;
    public StatusInfo statusInfo;
    public UserInfo userInfo;
    public String deliverInfo;
    public ArrayList<PriceInfo> priceInfo;
    /**
     * Plain text lines, unlike priceInfo's key-value rows.
     */
    public ArrayList<String> orderInfo;
    public ArrayList<Goods> goods;
    public ArrayList<OperationButton> btns;
}
