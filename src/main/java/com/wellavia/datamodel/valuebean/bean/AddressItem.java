/*
 * A serializable bean of one consignee address with plain getters and setters that check nothing.
 * StoreAccessor keeps the last order's address as this bean's JSON text and parses it back, so
 * renaming a field or accessor changes the stored form. Older stored text then no longer fills the
 * renamed property.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.io.Serializable;

/**
 * A consignee address of the user as the server sends it (fastjson bean).
 */
public class AddressItem implements Serializable {

    /**
     * Java serialization compares this value on read; changing it makes objects serialized earlier
     * unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The text fields start as "" rather than null, so a property the data leaves out reads back
     * as an empty string.
     */
    private String addrId = "";
    private String name = "";
    private String province = "";
    private String city = "";
    private String zip = "";
    private String area = "";
    private String town = "";
    private String addr = "";
    private String tel = "";
    private String cellPhone = "";
    private String cityCode = "";
    /**
     * An int with no initializer, so it reads 0 when the data does not set it.
     */
    private int support_set_time;
    private String identityCardNo = "";
    private String identityCardName = "";

    public String getAddrId() {
        return addrId;
    }

    public void setAddrId(String addrId) {
        this.addrId = addrId;
    }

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

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    /**
     * The accessors keep the underscore, so the property name they expose matches the field name
     * as written.
     */
    public int getSupport_set_time() {
        return support_set_time;
    }

    public void setSupport_set_time(int support_set_time) {
        this.support_set_time = support_set_time;
    }

    public String getIdentityCardNo() {
        // The identity card fields also start as "" and are read and written the same way as the
        // address parts.
        return identityCardNo;
    }

    public void setIdentityCardNo(String identityCardNo) {
        this.identityCardNo = identityCardNo;
    }

    public String getIdentityCardName() {
        return identityCardName;
    }

    public void setIdentityCardName(String identityCardName) {
        this.identityCardName = identityCardName;
    }
}
