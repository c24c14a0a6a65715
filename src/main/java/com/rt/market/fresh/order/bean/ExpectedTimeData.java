package com.rt.market.fresh.order.bean;

/** The delivery time picked on the checkout page. */
public class ExpectedTimeData {
    public String selected_day;
    public String selected_date;
    public String selected_time;
    public String time_tag;
}
