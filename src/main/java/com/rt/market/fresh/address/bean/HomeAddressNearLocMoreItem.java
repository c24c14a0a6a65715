/*
 * A row of type 6 in the address selection list that carries no data.
 */
package com.rt.market.fresh.address.bean;

public class HomeAddressNearLocMoreItem extends BaseHomeAddressItem {
    public HomeAddressNearLocMoreItem() {
        this.type = 6; // BaseSelectItem.TYPE_NEAR_LOC_MORE
    }
}
