package com.rt.market.fresh.common.bean;

/**
 * The number of items in the cart; -1 when the answer holds none.
 */
public class CartQuantity extends FMResponse<CartQuantity> {
    public int total_items = -1;
}
