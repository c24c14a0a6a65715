/*
 * Base for every submit-order row: it turns its adapter type into the int that RowModel's getType
 * reports, and it holds the order response that subclasses read.
 */
package com.calmebex.market.order.adapter.submitorder.data;

import com.calmebex.market.common.RowModel;
import com.calmebex.market.order.adapter.submitorder.SubmitOrderAdapter;
import com.calmebex.market.order.bean.SubmitOrderResponseInfo;

public abstract class SubmitOrderData extends RowModel {
    /**
     * Kept when a null type is passed, so getType never dereferences null.
     */
    private SubmitOrderAdapter.Type adapterType = SubmitOrderAdapter.Type.UNKNOWN;
    private SubmitOrderResponseInfo responseInfo;

    protected SubmitOrderData(SubmitOrderAdapter.Type type) {
        if (type != null) {
            adapterType = type;
        }
    }

    /**
     * Chains to the type constructor for the null fallback, then assigns the field directly, so a
     * subclass override of setResponseInfo does not run here.
     */
    protected SubmitOrderData(SubmitOrderResponseInfo responseInfo, SubmitOrderAdapter.Type type) {
        this(type);
        this.responseInfo = responseInfo;
    }

    @Override
    public int getType() {
        return adapterType.getValue();
    }

    public SubmitOrderResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setResponseInfo(SubmitOrderResponseInfo responseInfo) {
        this.responseInfo = responseInfo;
    }
}
