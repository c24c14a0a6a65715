/*
 * Four plain int fields with getters and setters. No checks run and no values are derived, so
 * comparisons such as buy_qty plus c_qty against max happen elsewhere.
 */
package com.calmebex.market.common.bean.newbean;

public class LimitResponInfo {
    private int max;           // 限购数量
    private int buy_qty;       // 用户已经购买数量
    private int c_qty;         // 当前需要购买数量
    private int sm_saleqty;         // 当前最大可用数量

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
