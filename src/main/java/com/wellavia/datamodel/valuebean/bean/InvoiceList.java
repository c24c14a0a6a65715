/*
 * Serializable wrapper whose only content is one InvoiceStruct, which stays null until
 * setInvoiceList is called.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.io.Serializable;

public class InvoiceList implements Serializable {

    /** 发票相关信息 */
    private InvoiceStruct invoiceList;

    public InvoiceStruct getInvoiceList() {
        return invoiceList;
    }

    public void setInvoiceList(InvoiceStruct invoiceList) {
        this.invoiceList = invoiceList;
    }
}
