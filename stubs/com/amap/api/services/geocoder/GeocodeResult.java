// Stand-in for AMap's GeocodeResult: the addresses a geocode found.
package com.amap.api.services.geocoder;

import java.util.ArrayList;
import java.util.List;

public class GeocodeResult {

    private final GeocodeQuery query;
    private final List<GeocodeAddress> addresses = new ArrayList<GeocodeAddress>();

    public GeocodeResult(GeocodeQuery query) {
        this.query = query;
    }

    public List<GeocodeAddress> getGeocodeAddressList() {
        return addresses;
    }
}
