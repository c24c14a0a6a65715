package com.rt.market.fresh.address.bean;

/** A row of the address list: its view type and the address it shows. */
public class AddressListItem {
    public int type;
    public AddressInfo addressInfo;
    public boolean hasDivider = true;
    public AddressListItem(int type, AddressInfo addressInfo) {
        this.type = type;
        this.addressInfo = addressInfo;
    }
}
