package com.rt.market.fresh.order.bean;

import java.io.Serializable;

/** A step of the delivery; status 0 to come, 1 done, 2 current. */
public class DeliveryProgress implements Serializable {
    public int status;
    public String value;
    public String node;
    public String notice;
}
