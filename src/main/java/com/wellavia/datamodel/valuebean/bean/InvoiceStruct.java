/*
 * Wraps an order's invoices under the property name invoice.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 发票相关信息: the invoices of an order.
 */
public class InvoiceStruct implements Serializable {

    /**
     * Null, not an empty list, when nothing set it.
     */
    private List<Invoice> invoice;

    public List<Invoice> getInvoice() {
        return invoice;
    }

    public void setInvoice(List<Invoice> invoice) {
        this.invoice = invoice;
    }
}
