/*
 * Bean of four integer purchase-limit counters: maximum, already bought, in-cart quantity and the
 * per-item limit setting. The accessors are plain, with no range checks, and every counter
 * defaults to 0.
 */
package com.wellavia.datamodel.valuebean.bean;

/**
 * @description 限购 ／ 单码的结构
 */

public class LimitResponInfo {
    /** 可购买数量 最大数量用于显示已售罄 */
    private int max;

    /** 已购买数量 */
    private int buy_qty;

    /** 购物车数量 */
    private int c_qty;

    /** 该单码商品限购机制 */
    private int sm_saleqty;

    public int getSm_saleqty() {
        return sm_saleqty;
    }

    public void setSm_saleqty(int sm_saleqty) {
        this.sm_saleqty = sm_saleqty;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getBuy_qty() {
        return buy_qty;
    }

    public void setBuy_qty(int buy_qty) {
        this.buy_qty = buy_qty;
    }

    public int getC_qty() {
        return c_qty;
    }

    public void setC_qty(int c_qty) {
        this.c_qty = c_qty;
    }
}
