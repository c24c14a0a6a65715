package com.rt.market.fresh.center.bean;

/** A use or top-up of a gift card; point_sign is "+" or "-". */
public class SingleCardDetail {
    public String desc;
    public String point;
    public String point_sign;
    public String ins_dt;
}
