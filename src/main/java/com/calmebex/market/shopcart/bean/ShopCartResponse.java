/*
 * Extends ApiResponse, parameterised on itself, with one extra pop_up string field.
 */
package com.calmebex.market.shopcart.bean;

import com.calmebex.market.base.ApiResponse;

public class ShopCartResponse extends ApiResponse<ShopCartResponse> {

    private String pop_up;

    public String getPop_up() {
        return pop_up;
    }

    public void setPop_up(String pop_up) {
        this.pop_up = pop_up;
    }
}
