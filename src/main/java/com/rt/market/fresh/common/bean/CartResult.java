package com.rt.market.fresh.common.bean;

/**
 * The answer to adding to the cart: the cart's new number of items (-1 when unknown) and a
 * message to show, if any.
 */
public class CartResult extends FMResponse<CartResult.CartInfo> {

    public static class CartInfo {
        public int total_items = -1;
        public String pop_msg;
    }
}
