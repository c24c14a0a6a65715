/*
 * Response wrapper typing the payload as InvoiceList.
 */
package com.wellavia.datamodel.valuebean.response.order;

import com.wellavia.datamodel.valuebean.bean.InvoiceList;
import com.wellavia.datamodel.valuebean.response.ResponseData;

/**
 * 发票列表返回的结构体
 */
public class GetInvoiceListResponseData extends ResponseData<InvoiceList> {
    /**
     * Accessor for the invoice list; returns the inherited body as is.
     */
    public InvoiceList getInvoiceList() {
        return body;
    }
}
