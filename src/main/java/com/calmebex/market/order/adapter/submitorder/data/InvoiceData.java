/*
 * Holds the invoice row: an overseas flag from the constructor, with the invoice itself read from
 * the response kept by the base class.
 */
package com.calmebex.market.order.adapter.submitorder.data;

import com.calmebex.market.order.adapter.submitorder.SubmitOrderAdapter;
import com.calmebex.market.order.bean.InvoiceBean;

public class InvoiceData extends SubmitOrderData {

    /**
     * 是否海淘
     */
    private int overseas;

    public InvoiceData(int overseas) {
        super(SubmitOrderAdapter.Type.INVOICE);
        this.overseas = overseas;
    }

    public int getOverseas() {
        return overseas;
    }

    /**
     * Returns null, instead of throwing, until setResponseInfo has supplied a response.
     */
    public InvoiceBean getInvoice() {
        return getResponseInfo() != null ? getResponseInfo().getInvoice() : null;
    }

}
