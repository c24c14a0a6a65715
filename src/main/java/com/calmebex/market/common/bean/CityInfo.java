/*
 * Holds the city list's provinces and the device's located city. It is Serializable for passing
 * between screens. Both fields start non-null, so a reader gets an empty list and an empty
 * Location unless a setter stores null.
 */
package com.calmebex.market.common.bean;

import com.calmebex.market.common.bean.newbean.HomeProvince;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The city list: provinces under their index letters, and the city the device is in.
 */
public class CityInfo implements Serializable {

    private ArrayList<HomeProvince> address = new ArrayList<HomeProvince>();
    /**
     * Never null by default, so code reading the located city can call its getters before any data
     * arrives.
     */
    private Location location = new Location();

    public ArrayList<HomeProvince> getAddress() {
        return address;
    }

    public void setAddress(ArrayList<HomeProvince> address) {
        this.address = address;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * The located city; error_message is set when the city could not be found.
     */
    public static class Location extends CityInfoItem {
        /**
         * Every string starts empty, so the getters return "" rather than null until a value is
         * set.
         */
        private String name = "";
        private String code = "";
        private String parentCode = "";
        private String fourName = "";
        /**
         * Empty means no error was recorded; a non-empty value is text to show in place of the
         * city.
         */
        private String error_message = "";

        /** The city list shows this as the located-city row (CitySelectAdapter.TYPE_LOCATION). */
        public Location() {
            this.itemType = 3;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getParentCode() {
            return parentCode;
        }

        public void setParentCode(String parentCode) {
            this.parentCode = parentCode;
        }

        public String getFourName() {
            return fourName;
        }

        public void setFourName(String fourName) {
            this.fourName = fourName;
        }

        public String getError_message() {
            return error_message;
        }

        public void setError_message(String error_message) {
            this.error_message = error_message;
        }
    }
}
