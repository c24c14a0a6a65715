// Stand-in for AMap's RegeocodeAddress: a point's city and district adcode (empty off the stand-in's map) and the places around it.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class RegeocodeAddress {

    private final String city;
    private final String adCode;
    private final List<PoiItem> pois;

    RegeocodeAddress(PoiItem nearest, List<PoiItem> pois) {
        this.city = nearest == null ? "" : nearest.getCityName();
        this.adCode = nearest == null ? "" : nearest.getAdCode();
        this.pois = new ArrayList<PoiItem>(pois);
    }

    public String getCity() {
        return city;
    }

    public String getAdCode() {
        return adCode;
    }

    public List<PoiItem> getPois() {
        return pois;
    }
}
