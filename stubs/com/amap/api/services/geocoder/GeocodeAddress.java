// Stand-in for AMap's GeocodeAddress: a found address, its city and point.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {

    private final String city;
    private final LatLonPoint latLonPoint;

    GeocodeAddress(String city, LatLonPoint latLonPoint) {
        this.city = city;
        this.latLonPoint = latLonPoint;
    }

    public String getCity() {
        return city;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }
}
