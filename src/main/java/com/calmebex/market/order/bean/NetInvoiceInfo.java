/*
 * Two public strings that start empty rather than null.
 */
package com.calmebex.market.order.bean;

public class NetInvoiceInfo {

    public String binvnr = "";
    public String inv_url = "";
}
