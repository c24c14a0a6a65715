/*
 * Flat address record with empty-string defaults, built either empty or by copying each field from
 * an AddressItem. A null item leaves every field at its default.
 */
package com.calmebex.market.common.bean;

import com.calmebex.market.common.bean.newbean.AddressItem;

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
    public String identityCardNo = ""; // 身份证号码
    public String identityCardName = ""; // 身份证姓名
    /**
     * Stays 0 unless copied from an AddressItem.
     */
    public int support_set_time;

    public FNUserOfAddressItem() {

    }
    public FNUserOfAddressItem(AddressItem mAddressItem) {
        // Without this check, a null item would throw NullPointerException; with it, the object
        // keeps all its empty defaults.
        if(mAddressItem!=null){
            // Values are copied exactly as the getters return them, replacing the empty-string
            // defaults.
            addrId = mAddressItem.getAddrId();
            name = mAddressItem.getName();
            province = mAddressItem.getProvince();
            city = mAddressItem.getCity();
            zip = mAddressItem.getZip();
            area = mAddressItem.getArea();
            town = mAddressItem.getTown();
            addr = mAddressItem.getAddr();
            tel = mAddressItem.getTel();
            cellPhone = mAddressItem.getCellPhone();
            cityCode = mAddressItem.getCityCode();
            support_set_time = mAddressItem.getSupport_set_time();
            identityCardNo = mAddressItem.getIdentityCardNo();
            identityCardName = mAddressItem.getIdentityCardName();
        }
    }

}
