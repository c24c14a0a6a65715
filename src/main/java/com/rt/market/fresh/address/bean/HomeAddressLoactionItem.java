/*
 * The location row of type 1 in the selection list, built from an AMapLocation.
 */
package com.rt.market.fresh.address.bean;

import com.amap.api.location.AMapLocation;

/** The located position; loactionName is empty when locating failed. */
public class HomeAddressLoactionItem extends BaseHomeAddressItem {
    public AMapLocation aMapLocation;
    public String loactionName;
    public String locationNotNormalStr;
    public HomeAddressLoactionItem(AMapLocation aMapLocation) {
        this.type = 1; // BaseSelectItem.TYPE_LOCATION
        this.aMapLocation = aMapLocation;
        // An error code of 0 is AMap's success; a null location takes the failure branch too
        // instead of throwing.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            loactionName = aMapLocation.getPoiName();
        } else {
            locationNotNormalStr = "定位失败，请检查定位权限";
        }
    }
}
