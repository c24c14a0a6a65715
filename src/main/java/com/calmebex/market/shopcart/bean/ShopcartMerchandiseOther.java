package com.calmebex.market.shopcart.bean;

import java.io.Serializable;

/**
 * A goods that comes with a main goods (collocation, combo, accessory, gift, campaign gift): the main goods' fields plus its place in the gift list and its sale quantity.
 */
public class ShopcartMerchandiseOther extends ShopcartMerchandiseMain implements Serializable {
    private int index;
    private int it_saleqty;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIt_saleqty() {
        return it_saleqty;
    }

    public void setIt_saleqty(int it_saleqty) {
        this.it_saleqty = it_saleqty;
    }
}
