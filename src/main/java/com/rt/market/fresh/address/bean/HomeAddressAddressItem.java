/*
 * A saved address as a row of type 4 in the selection list; isCurrent flags it as the current one,
 * and hasDivider starts as true.
 */
package com.rt.market.fresh.address.bean;

public class HomeAddressAddressItem extends BaseHomeAddressItem {
    public AddressInfo addressInfo;
    public boolean isCurrent;
    public boolean hasDivider = true;
    public HomeAddressAddressItem(AddressInfo addressInfo, boolean isCurrent) {
        this.type = 4; // BaseSelectItem.TYPE_ADDRESS
        this.addressInfo = addressInfo;
        this.isCurrent = isCurrent;
    }
}
