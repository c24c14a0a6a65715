/*
 * Groups vouchers into an unusable bean and a usable bean, each with its own count field.
 */
package com.calmebex.market.order.bean;

import java.io.Serializable;

public class VoucherList implements Serializable {
    private static final long serialVersionUID = -8291679931361178371L;

    private NoUseVoucherBean noUseVouchers;

    /**
     * Set on its own; this class does not count it from noUseVouchers.
     */
    private int noUseCount;

    private UseVouchersBean useVouchers;

    /**
     * Likewise set on its own, not counted from useVouchers, and 0 until set.
     */
    private int useCount;

    public NoUseVoucherBean getNoUseVouchers() {
        return noUseVouchers;
    }

    public void setNoUseVouchers(NoUseVoucherBean noUseVouchers) {
        this.noUseVouchers = noUseVouchers;
    }

    public int getNoUseCount() {
        return noUseCount;
    }

    public void setNoUseCount(int noUseCount) {
        this.noUseCount = noUseCount;
    }

    public UseVouchersBean getUseVouchers() {
        return useVouchers;
    }

    public void setUseVouchers(UseVouchersBean useVouchers) {
        this.useVouchers = useVouchers;
    }

    public int getUseCount() {
        return useCount;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }
}
