/*
 * Merchandise with marketing extras: a description plus three int flags, each defaulting to 0.
 */
package com.calmebex.market.common.marketing.bean;

import com.calmebex.market.common.bean.newbean.Merchandise;

public class MarketingMerchandise extends Merchandise{

    public String  description ;
    public int  is_dry_goods = 0 ;//干货专区商品
    public int is_fresh_prod = 0;
    public int isTimeOut = 0;//商品是否下架  0---未下架， 1--下架

}
