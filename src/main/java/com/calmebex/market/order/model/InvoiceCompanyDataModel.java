/*
 * Posts invoice_kind to queryInvoice, with the kind given as a String through setRequestData.
 * Unlike the fixed-zero models, it stores the state the presenter sets.
 */
package com.calmebex.market.order.model;

import android.support.v4.util.ArrayMap;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.order.bean.InvoiceCompanyList;

/**
 * Loads the invoice titles (companies) the user has saved for one invoice kind.
 */
public class InvoiceCompanyDataModel extends BaseDataModel<InvoiceCompanyList> {
    /**
     * Stored and returned as given; no other code in this class reads it.
     */
    private int state;
    private String invoiceKind;

    @Override
    public String prepareRequestUrl(int requestCode) {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.queryInvoice;
    }

    @Override
    public ArrayMap<String, Object> prepareRequestBody(int requestCode) {
        ArrayMap<String, Object> params = getBaseParams();
        // Put even when null, so the key is always present; a request value that is not a String
        // yields null.
        params.put("invoice_kind", invoiceKind);
        return params;
    }

    @Override
    public void setRequestData(Object data) {
        invoiceKind = data instanceof String ? (String) data : null;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }
}
