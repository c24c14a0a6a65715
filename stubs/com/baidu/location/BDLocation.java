// Stand-in for the Baidu location SDK's location result.
package com.baidu.location;

/**
 * Nothing here sets these fields, so the getters give 0 and null. Baidu's BDLocation fills them
 * from a location fix.
 */
public class BDLocation {

    private double latitude;
    private double longitude;
    private String province;
    private String city;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
