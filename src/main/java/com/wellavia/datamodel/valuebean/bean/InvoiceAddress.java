/*
 * A serializable bean of the address an order's invoice is mailed to: six text fields with plain
 * accessors. Unlike AddressItem, the fields have no "" initializers, so any field the data omits
 * stays null.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.io.Serializable;

/**
 * 收票人地址: where an order's invoice is sent (the recipient's name, region, detail address and zip).
 */
public class InvoiceAddress implements Serializable {

    /**
     * The invoice recipient's name; the other fields give the region from province down to area,
     * then the street address and zip.
     */
    private String name;
    private String province;
    private String city;
    private String area;
    private String addr;
    private String zip;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }
}
