/*
 * Builds a limit-check request for one item by wrapping a ReqLimitShopcartMain filled from a
 * Merchandise. The private constructor leaves fromMerchandise as the way to create one.
 */
package com.calmebex.market.shopcart.bean;

import com.calmebex.market.common.bean.newbean.Merchandise;

public class ReqLimitShopcartItem {
    private ReqLimitShopcartMain main = new ReqLimitShopcartMain();

    public void setMain(ReqLimitShopcartMain main) {
        this.main = main;
    }

    private ReqLimitShopcartItem() {
    }

    /**
     * Takes Merchandise directly and dereferences it, so null throws NullPointerException. qty is
     * set to 1 because ReqLimitShopcartMain leaves it at 0.
     */
    public static ReqLimitShopcartItem fromMerchandise(Merchandise mse) {
        ReqLimitShopcartItem reqAdd = new ReqLimitShopcartItem();
        reqAdd.main.setSm_seq(mse.getSm_seq());
        reqAdd.main.setIs_orgi_item(mse.getIs_orgi_item());
        reqAdd.main.setQty(1);
        return reqAdd;
    }

    public ReqLimitShopcartMain getMain() {
        return main;
    }
}
