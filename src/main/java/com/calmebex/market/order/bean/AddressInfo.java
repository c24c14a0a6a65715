/*
 * Holds a picked district as a name for each of four levels, plus two maps from a level key to its
 * code and to its parent code. It is Serializable and Cloneable. clone gives a copy with separate
 * maps, so editing the copy's codes does not touch the original.
 */
package com.calmebex.market.order.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The district chosen in the picker: names per level and the codes (and parent codes) keyed by level.
 */
public class AddressInfo implements Serializable, Cloneable {
    private String province;
    private String city;
    private String county;
    private String town;
    /**
     * Both maps start empty, not null; setCodes or setParentCodes can still replace them with
     * null, which clone handles.
     */
    private Map<String, String> codes = new HashMap<String, String>();
    private Map<String, String> parentCodes = new HashMap<String, String>();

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

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public Map<String, String> getCodes() {
        return codes;
    }

    public void setCodes(Map<String, String> codes) {
        this.codes = codes;
    }

    public Map<String, String> getParentCodes() {
        return parentCodes;
    }

    public void setParentCodes(Map<String, String> parentCodes) {
        this.parentCodes = parentCodes;
    }

    @Override
    public AddressInfo clone() {
        AddressInfo copy = new AddressInfo();
        copy.province = province;
        copy.city = city;
        copy.county = county;
        copy.town = town;
        // Copies the map instead of sharing it; the strings inside are shared, since Java strings
        // are immutable.
        copy.codes = codes == null ? null : new HashMap<String, String>(codes);
        copy.parentCodes = parentCodes == null ? null : new HashMap<String, String>(parentCodes);
        return copy;
    }
}
