/*
 * Wraps a VoucherList, stored as pointList, together with a cartUsed string.
 */
package com.calmebex.market.order.bean;

import java.io.Serializable;

public class VoucherListResponse implements Serializable {
    private static final long serialVersionUID = -2435070958360019681L;

    /**
     * Package-private, like pointList, so code in this package can read or assign it without the
     * setters.
     */
    String cartUsed;

    VoucherList pointList;

    public String getCartUsed() {
        return cartUsed;
    }

    public void setCartUsed(String cartUsed) {
        this.cartUsed = cartUsed;
    }

    public VoucherList getPointList() {
        return pointList;
    }

    public void setPointList(VoucherList pointList) {
        this.pointList = pointList;
    }
}
