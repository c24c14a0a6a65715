package com.rt.market.fresh.address.bean;

import java.io.Serializable;

/** A located position as the server names it. */
public class LocationInfo implements Serializable {
    public String addrMap;
    public String gdDistrictCode;
    public String provinceName;
    public String provinceCode;
    public String cityName;
    public String cityCode;
    public String latitude;
    public String longitude;
}
