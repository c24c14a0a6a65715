package com.rt.market.fresh.address.bean;

/** A place near the location (or a search hit) with the shop that delivers there. */
public class HomeAddressNearLocItem extends BaseHomeAddressItem {
    public String title;
    public String addrMap;
    public String adCode;
    public double latitude;
    public double longitude;
    public boolean enable;
    public String shopId;
    public String shopName;
    public String shopAddr;
    public String shopLatitude;
    public String shopLongitude;
    public String deliveryType;
    public HomeAddressNearLocItem() {
        this.type = 5; // BaseSelectItem.TYPE_NEAR_LOC
    }
}
