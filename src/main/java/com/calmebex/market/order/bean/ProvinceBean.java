/*
 * Holds a province lookup answer as a list of Region entries, each pairing an area name with its
 * list of Province entries.
 */
package com.calmebex.market.order.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer of the province request: the provinces grouped by region.
 */
public class ProvinceBean implements Serializable {
    private ArrayList<Region> address;

    public ArrayList<Region> getAddress() {
        return address;
    }

    public void setAddress(ArrayList<Region> address) {
        this.address = address;
    }

    /**
     * Serializable like its outer class, so the full nested list can be written in one go; that
     * needs every element to be Serializable, which Province is.
     */
    public static class Region implements Serializable {
        private String area;
        private ArrayList<Province> province;

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public ArrayList<Province> getProvince() {
            return province;
        }

        public void setProvince(ArrayList<Province> province) {
            this.province = province;
        }
    }
}
