/*
 * Result of a purchase-limit check: sale quantity, maximum, buyable quantity, quantity already in
 * the cart, a pop-up flag and a message. The four quantity setters clamp negatives to 0, while the
 * flag and message are stored as given.
 */
package com.calmebex.market.shopcart.bean;

public class RespLimit {

    /** 可售数量 default:0 */
    private int sm_saleqty = 0;

    /** 最多购买数量 default:0 */
    private int max = 0;

    /** 可购买数量 default:0 */
    private int buy_qty = 0;

    /** 购物车中已存在的数量 default:0 */
    private int c_qty = 0;

    /** 0 不弹框 ， 1 弹框 */
    private int is_pop = 0;

    private String msg;

    public int getSm_saleqty() {
        return sm_saleqty;
    }

    public void setSm_saleqty(int sm_saleqty) {
        // Negative input is stored as 0. For example, setSm_saleqty(-5) stores 0 and
        // setSm_saleqty(7) stores 7. The same rule holds for max, buy_qty and c_qty.
        this.sm_saleqty = sm_saleqty < 0 ? 0 : sm_saleqty;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max < 0 ? 0 : max;
    }

    public int getBuy_qty() {
        return buy_qty;
    }

    public void setBuy_qty(int buy_qty) {
        this.buy_qty = buy_qty < 0 ? 0 : buy_qty;
    }

    public int getC_qty() {
        return c_qty;
    }

    public void setC_qty(int c_qty) {
        this.c_qty = c_qty < 0 ? 0 : c_qty;
    }

    public int getIs_pop() {
        return is_pop;
    }

    /**
     * Not clamped or checked, so values other than the documented 0 and 1 are stored as is.
     */
    public void setIs_pop(int is_pop) {
        this.is_pop = is_pop;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
