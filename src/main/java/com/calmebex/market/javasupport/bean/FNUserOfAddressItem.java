/*
 * Flat copy of an AddressItem with public fields for the recipient, the region names, contact
 * numbers and identity-card details. The no-argument constructor leaves every string empty and
 * support_set_time at 0.
 */
package com.calmebex.market.javasupport.bean;

import com.wellavia.datamodel.valuebean.bean.AddressItem;

public class FNUserOfAddressItem {

    public String addrId = "";
    public String name = "";

    public String province = "";
    public String city = "";
    public String zip = "";

    public String area = "";
    public String town = "";
    public String addr = "";

    public String tel = "";
    public String cellPhone = "";

    public String cityCode = "";
    /**
     * Copied as an int from getSupport_set_time(); it stays 0 when built without an item.
     */
    public int support_set_time;
    public String identityCardNo = "";
    public String identityCardName = "";

    public FNUserOfAddressItem() {
    }

    /**
     * A null item leaves all defaults in place. Otherwise every field takes exactly what the
     * matching getter returns, with no conversion or defaulting.
     */
    public FNUserOfAddressItem(AddressItem addrItem) {
        if (addrItem != null) {
            addrId = addrItem.getAddrId();
            name = addrItem.getName();
            province = addrItem.getProvince();
            city = addrItem.getCity();
            zip = addrItem.getZip();
            area = addrItem.getArea();
            town = addrItem.getTown();
            addr = addrItem.getAddr();
            tel = addrItem.getTel();
            cellPhone = addrItem.getCellPhone();
            cityCode = addrItem.getCityCode();
            support_set_time = addrItem.getSupport_set_time();
            identityCardNo = addrItem.getIdentityCardNo();
            identityCardName = addrItem.getIdentityCardName();
        }
    }
}
