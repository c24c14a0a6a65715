package com.wellavia.datamodel.valuebean.bean;

/**
 * @Title CouponAvailable
 * @Description(Java Bean For Json Parse)
 */
public class CouponAvailable {

    /**
     * Defaults to 0 when absent.
     */
    private int voucherQty;

    public int getVoucherQty() {
        return voucherQty;
    }

    public void setVoucherQty(int voucherQty) {
        this.voucherQty = voucherQty;
    }
}
