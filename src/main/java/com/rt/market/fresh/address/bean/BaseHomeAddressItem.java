package com.rt.market.fresh.address.bean;

import java.io.Serializable;

/** A row of the address selection lists; type is one of BaseSelectItem's TYPE_ values. */
public class BaseHomeAddressItem implements Serializable {
    public int type;
}
