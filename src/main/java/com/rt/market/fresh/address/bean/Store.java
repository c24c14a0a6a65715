/*
 * A store row: its code, type name, address, phone and distance, all strings.
 */
package com.rt.market.fresh.address.bean;

public class Store {
    public String storeCode;
    public String storeTypeName;
    public String storeAddr;
    public String storePhone;
    public String distance;
}
