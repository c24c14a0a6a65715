package com.rt.market.fresh.center.bean;

import java.io.Serializable;
import java.util.ArrayList;

/** An order shown on the member centre's order preview. */
public class OrderInfoBean implements Serializable {
    public String orderId;
    public String orderState;
    public String desc;
    public String desc2;
    public ArrayList<String> pic;
}
