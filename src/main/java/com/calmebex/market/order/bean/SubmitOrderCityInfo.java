/*
 * Carries city and province data for order submission: a version string, province groups, a city
 * list, one selected province, an error message and an int reachability flag. Every field starts
 * non-null (empty strings, empty lists, a new CityChild), so a fresh instance can be read without
 * null checks. Setters store whatever is passed, including null.
 */
package com.calmebex.market.order.bean;

import com.calmebex.market.common.bean.CityChild;
import com.calmebex.market.common.bean.CityGroup;

import java.io.Serializable;
import java.util.ArrayList;

public class SubmitOrderCityInfo implements Serializable{
    private static final long serialVersionUID = -8965201371581363524L;
    private String versionNo = "";
    /**
     * The lists start empty rather than null, and setProvince_groups and setCityList replace the
     * list reference instead of copying into it.
     */
    private ArrayList<CityGroup> province_groups = new ArrayList<CityGroup>();
    private ArrayList<CityChild> cityList = new ArrayList<CityChild>();
    private String error_message = "";
    private CityChild province = new CityChild();

    /**
     * Reachability is an int that starts at 0; no named values for it exist here.
     */
    private int reachable_flag = 0;

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public ArrayList<CityChild> getCityList() {
        return cityList;
    }

    public void setCityList(ArrayList<CityChild> cityList) {
        this.cityList = cityList;
    }

    public ArrayList<CityGroup> getProvince_groups() {
        return province_groups;
    }

    public void setProvince_groups(ArrayList<CityGroup> province_groups) {
        this.province_groups = province_groups;
    }

    public String getError_message() {
        return error_message;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    public CityChild getProvince() {
        return province;
    }

    public void setProvince(CityChild province) {
        this.province = province;
    }

    public int getReachable_flag() {
        return reachable_flag;
    }

    public void setReachable_flag(int reachable_flag) {
        this.reachable_flag = reachable_flag;
    }
}
