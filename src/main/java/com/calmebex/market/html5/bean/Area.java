/*
 * Bean with an area code, an address id and a nested Address.
 */
package com.calmebex.market.html5.bean;

/**
 * js更新地区使用的bean
 */
public class Area {

    public String areaCode;
    public String addrId;
    public Address addr;

}
