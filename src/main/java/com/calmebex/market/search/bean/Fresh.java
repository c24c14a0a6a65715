/*
 * Public-field pair of strings, kept unparsed, with no accessors or logic.
 */
package com.calmebex.market.search.bean;

public class Fresh {
    public String limitOrders;//最低下单份数
    public String arrivalDate;//最近到达日期
}
