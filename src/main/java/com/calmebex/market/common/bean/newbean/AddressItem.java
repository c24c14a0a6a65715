package com.calmebex.market.common.bean.newbean;

/**
 * A consignee address of the market's order and cart requests: the shared address item plus the
 * area code ("province-city-county-town" codes joined by "-") and the masked phone number.
 */
public class AddressItem extends com.wellavia.datamodel.valuebean.bean.AddressItem {

    private static final long serialVersionUID = 1L;

    private String areaCode = "";
    private String mask_telphone = "";

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getMask_telphone() {
        return mask_telphone;
    }

    public void setMask_telphone(String mask_telphone) {
        this.mask_telphone = mask_telphone;
    }
}
