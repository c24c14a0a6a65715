package com.rt.market.fresh.address.bean;

/** A row of the address selection lists; type is one of BaseSelectItem's TYPE_ values. */
public class BaseHomeAddressItem {
    public int type;
}
