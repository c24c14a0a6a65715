/*
 * A row of type 2 in the address selection list that carries no data.
 */
package com.rt.market.fresh.address.bean;

public class HomeAddressLocMoreLoactionItem extends BaseHomeAddressItem {
    public HomeAddressLocMoreLoactionItem() {
        this.type = 2; // BaseSelectItem.TYPE_LOC_MORE
    }
}
