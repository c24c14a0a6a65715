/*
 * Plain holder of three strings (a code, a display name and a parent code) with one getter and one
 * setter each and no checks; any field never set stays null.
 */
package com.calmebex.market.detail.address.bean;

/**
 * A province, city, area or town of the delivery-area picker.
 */
public class CityInfo {
    private String code;
    private String name;
    private String parentCode;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }
}
