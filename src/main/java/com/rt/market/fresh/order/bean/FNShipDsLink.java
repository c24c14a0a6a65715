package com.rt.market.fresh.order.bean;

import java.io.Serializable;

/** A package of the order whose delivery can be looked up. */
public class FNShipDsLink implements Serializable {
    public String orderId;
    public String subOrdersId;
    public int dsNo;
    public String waybillNumber;
}
