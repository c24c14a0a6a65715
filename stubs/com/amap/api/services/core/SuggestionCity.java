// Stand-in for AMap's SuggestionCity: a city a search suggests.
package com.amap.api.services.core;

public class SuggestionCity {

    private String cityName;
    private String cityCode;
    private String adCode;

    public String getCityName() {
        return cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }
}
