/*
 * Checkout consignee; its addrId has the same name as the order parameter beans' field.
 */
package com.rt.market.fresh.order.bean;

public class SubmitConsigneeInfo {
    public String addrId;
    public String name;
    public String cellPhone;
    public String consignee_type;
    public String consignee_desc;
    public String address_dec;
}
