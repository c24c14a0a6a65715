package com.rt.market.fresh.address.bean;

import java.io.Serializable;

/** A delivery address of the member; the server's addr lists and the add/edit screen carry it. */
public class AddressInfo implements Serializable {
    public String addrId;
    public String name;
    public String cellPhone;
    public String maskCellPhone;
    public String addr;
    public String addrMap;
    public String addrType;
    public String isDefault = "0";
    public String latitude;
    public String longitude;
    public String gdDistrictCode;
    public String province;
    public String provinceCode;
    public String city;
    public String cityCode;
    public String area;
    public String areaCode;
}
