/*
 * Carries one receiver address: a contact name and several phone fields, the names from province
 * down to town with their codes, the street, map and location texts, coordinates, the two int
 * fields is_default and is_market, delivery type and texts, the cvs_ fields and the identity-card
 * fields. Every field but two is private, with a getter and setter that store and return values
 * unchanged. The two exceptions, deliveryDescToast and deliveryDescribeNo, are public fields with
 * no accessors. Because it is Serializable and its fields are only Strings and ints, the whole
 * object can be passed in an intent or bundle.
 */
package com.calmebex.market.order.bean;

import java.io.Serializable;

/**
 * A receiver address of the address book, as the server sends it.
 */
public class Consignee implements Serializable {
    private String addrId;
    private String name;
    private String tel;
    private String cellPhone;
    /**
     * mask_tel and mask_telphone are held apart from tel and cellPhone; nothing here derives one
     * from another, so each must be set on its own.
     */
    private String mask_tel;
    private String mask_telphone;
    private String telete;
    private String province;
    private String city;
    private String area;
    private String town;
    /**
     * The codes are stored apart from the names above; setting a name never updates its code, so
     * keep both in step when editing.
     */
    private String areaCode;
    private String cityCode;
    private String gdDistrictCode;
    private String addr;
    /**
     * addrMap and locationAddr sit beside addr, and none of the three is built from the others
     * here.
     */
    private String addrMap;
    private String locationAddr;
    private String zip;
    /**
     * These ints are 0 when never set; the class gives no meaning to any value.
     */
    private int is_default;
    private int is_market;
    /**
     * Coordinates are strings, so a caller must parse them before any arithmetic and handle null
     * or empty values itself.
     */
    private String latitude;
    private String longitude;
    private String deliveryType;
    private String deliveryDescribe;
    /**
     * A string, not a boolean, so checks on it compare text, and it may be null.
     */
    private String isNeedUpdate;
    /**
     * The five cvs_ fields are separate strings; this class ties them neither to each other nor to
     * the address fields.
     */
    private String cvs_no;
    private String cvs_name;
    private String cvs_tel;
    private String cvs_type_name;
    private String cvs_type;
    /**
     * The identity-card pair is kept as plain strings like every other field, with no handling of
     * its own.
     */
    private String identity_card_name;
    private String identity_card_no;

    /**
     * Code that copies this bean through its getters and setters skips these two public fields.
     */
    public String deliveryDescToast;
    public String deliveryDescribeNo;
    public String getAddrId() {
        return addrId;
    }

    public void setAddrId(String addrId) {
        // Setters take null or empty values as given; no field in this class is validated.
        this.addrId = addrId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getMask_tel() {
        return mask_tel;
    }

    public void setMask_tel(String mask_tel) {
        this.mask_tel = mask_tel;
    }

    public String getMask_telphone() {
        return mask_telphone;
    }

    public void setMask_telphone(String mask_telphone) {
        this.mask_telphone = mask_telphone;
    }

    public String getTelete() {
        return telete;
    }

    public void setTelete(String telete) {
        this.telete = telete;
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

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getGdDistrictCode() {
        return gdDistrictCode;
    }

    public void setGdDistrictCode(String gdDistrictCode) {
        this.gdDistrictCode = gdDistrictCode;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getAddrMap() {
        return addrMap;
    }

    public void setAddrMap(String addrMap) {
        this.addrMap = addrMap;
    }

    public String getLocationAddr() {
        return locationAddr;
    }

    public void setLocationAddr(String locationAddr) {
        this.locationAddr = locationAddr;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public int getIs_default() {
        return is_default;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }

    public int getIs_market() {
        return is_market;
    }

    public void setIs_market(int is_market) {
        this.is_market = is_market;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getDeliveryDescribe() {
        return deliveryDescribe;
    }

    public void setDeliveryDescribe(String deliveryDescribe) {
        this.deliveryDescribe = deliveryDescribe;
    }

    public String getIsNeedUpdate() {
        return isNeedUpdate;
    }

    public void setIsNeedUpdate(String isNeedUpdate) {
        this.isNeedUpdate = isNeedUpdate;
    }

    public String getCvs_no() {
        return cvs_no;
    }

    public void setCvs_no(String cvs_no) {
        this.cvs_no = cvs_no;
    }

    public String getCvs_name() {
        return cvs_name;
    }

    public void setCvs_name(String cvs_name) {
        this.cvs_name = cvs_name;
    }

    public String getCvs_tel() {
        return cvs_tel;
    }

    public void setCvs_tel(String cvs_tel) {
        this.cvs_tel = cvs_tel;
    }

    public String getCvs_type_name() {
        return cvs_type_name;
    }

    public void setCvs_type_name(String cvs_type_name) {
        this.cvs_type_name = cvs_type_name;
    }

    public String getCvs_type() {
        return cvs_type;
    }

    public void setCvs_type(String cvs_type) {
        this.cvs_type = cvs_type;
    }

    public String getIdentity_card_name() {
        return identity_card_name;
    }

    public void setIdentity_card_name(String identity_card_name) {
        this.identity_card_name = identity_card_name;
    }

    public String getIdentity_card_no() {
        return identity_card_no;
    }

    public void setIdentity_card_no(String identity_card_no) {
        this.identity_card_no = identity_card_no;
    }
}
