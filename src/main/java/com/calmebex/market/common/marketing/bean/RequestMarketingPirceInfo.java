/*
 * Cart price request input; its location fields are sent only when from is 1.
 */
package com.calmebex.market.common.marketing.bean;

/**
 * 营销价格请求参数实体类
 */
public class RequestMarketingPirceInfo {

    public String camp_seq;
    public int    cart_type;
    public String delivery_type;
    public int    from;
    public int    is_login;
    public String lat;
    public String lng;
    public String store_id;

}
