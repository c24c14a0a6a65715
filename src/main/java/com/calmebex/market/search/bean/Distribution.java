package com.calmebex.market.search.bean;

import com.calmebex.market.common.bean.HomeAddressInfo;
import com.calmebex.market.common.bean.newbean.City;

import java.io.Serializable;

/**
 * The delivery area of a search: the user's address when it has one, else the province, city, area and town; changeSet "1" means the server switched the area.
 */
public class Distribution implements Serializable {
    public HomeAddressInfo addressDetail;
    public String changeSet;

    private City province;
    private City city;
    private City area;
    private City town;

    public City getProvince() {
        return province;
    }

    public void setProvince(City province) {
        this.province = province;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public City getArea() {
        return area;
    }

    public void setArea(City area) {
        this.area = area;
    }

    public City getTown() {
        return town;
    }

    public void setTown(City town) {
        this.town = town;
    }
}
