/*
 * Holds one pick-up store: its id, name, type name, phone, address and hours; its province,
 * district and county with their codes; a cvs_type; a distance; a selection int; and its
 * coordinates. Every field is private, with a getter and setter that keep the value as given. The
 * class is Serializable, so a store can be passed whole in an intent or bundle.
 */
package com.calmebex.market.order.bean;

import java.io.Serializable;

/**
 * A pick-up store.
 */
public class Storelist implements Serializable {
    private String storeId;
    private String storeName;
    private String storeTypeName;
    private String storePhone;
    private String storeAddr;
    private String storeHours;
    private String province;
    private String provinceCode;
    private String district;
    private String districtCode;
    private String county;
    /**
     * Only province and district have paired code fields; areaCode and cityCode are separate and
     * tied to no name in this class.
     */
    private String areaCode;
    private String cityCode;
    private String cvs_type;
    /**
     * distance is a string, not a number, so sorting by it compares text unless the caller parses
     * it first; for example, "10" sorts before "9".
     */
    private String distance;
    /**
     * isSelected is an int that stays 0 until set; the class puts no rule on its values.
     */
    private int isSelected;
    /**
     * lat and lng are strings; parse them before use, handling null and empty values.
     */
    private String lat;
    private String lng;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreTypeName() {
        return storeTypeName;
    }

    public void setStoreTypeName(String storeTypeName) {
        this.storeTypeName = storeTypeName;
    }

    public String getStorePhone() {
        return storePhone;
    }

    public void setStorePhone(String storePhone) {
        this.storePhone = storePhone;
    }

    public String getStoreAddr() {
        return storeAddr;
    }

    public void setStoreAddr(String storeAddr) {
        this.storeAddr = storeAddr;
    }

    public String getStoreHours() {
        return storeHours;
    }

    public void setStoreHours(String storeHours) {
        this.storeHours = storeHours;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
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

    public String getCvs_type() {
        return cvs_type;
    }

    public void setCvs_type(String cvs_type) {
        this.cvs_type = cvs_type;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
