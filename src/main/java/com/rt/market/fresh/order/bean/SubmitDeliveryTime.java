package com.rt.market.fresh.order.bean;

public class SubmitDeliveryTime {
    public String delivery_day;
    public String delivery_time;
}
