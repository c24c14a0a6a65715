/*
 * Location result in string form, built from AMap SDK objects. Each of the two factory methods
 * returns a new FastLocation that fills only the map address, latitude, longitude and AMap
 * district code, and the other fields stay null. Neither method reads or changes the instance it
 * is called on.
 */
package com.calmebex.market.common.bean;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.PoiItem;

import java.io.Serializable;

/**
 * 定位返回数据
 */
public class FastLocation implements Serializable {
    public String addrMap;//地址
    public String latitude;//纬度
    public String longitude;//经度
    public String districtCode;//区码
    public String gdDistrictCode;//高德区域码
    public String districtName;
    public String provinceName;
    public String cityName;
    public String cityCode;
    public String provinceCode;


    public FastLocation getFastLocationByAMapLocation(AMapLocation aMapLocation) {
        FastLocation fastLocation = new FastLocation();
        fastLocation.addrMap = aMapLocation.getPoiName();
        // String concatenation turns the double into text, so 31.23 becomes "31.23".
        fastLocation.latitude = aMapLocation.getLatitude()+"";
        fastLocation.longitude = aMapLocation.getLongitude()+"";
        fastLocation.gdDistrictCode = aMapLocation.getAdCode();
        return fastLocation;
    }

    /**
     * Same mapping as above, but the name comes from the POI title and the coordinates from its
     * LatLonPoint.
     */
    public FastLocation getFastLocationByPoiItem(final PoiItem item) {
        FastLocation fastLocation = new FastLocation();
        fastLocation.addrMap = item.getTitle();
        fastLocation.latitude = item.getLatLonPoint().getLatitude()+"";
        fastLocation.longitude = item.getLatLonPoint().getLongitude()+"";
        fastLocation.gdDistrictCode = item.getAdCode();
        return fastLocation;
    }
}
