// Stand-in for AMap's location result: on this host every answer is an error (no location).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    /** The error code this stand-in reports: location failed. */
    public static final int ERROR_CODE_FAILURE_LOCATION = 12;

    private int errorCode;
    private String errorInfo;
    /**
     * No setter fills these address fields, unlike the SDK's class, so every getter below returns
     * null.
     */
    private String province;
    private String city;
    private String cityCode;
    private String district;
    private String adCode;
    private String poiName;
    private String road;
    private String streetNum;

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getRoad() {
        return road;
    }

    public String getStreetNum() {
        return streetNum;
    }

}
