package com.rt.market.fresh.address.bean;

/** The "load more" row at the end of the address search results. */
public class HomeAddressSearchFooterItem extends BaseHomeAddressItem {
    public HomeAddressSearchFooterItem() {
        this.type = 10; // BaseSelectItem.TYPE_LOAD_MORE
    }
}
