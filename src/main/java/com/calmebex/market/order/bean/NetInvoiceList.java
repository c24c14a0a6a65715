/*
 * Self-typed ApiResponse with an invoice count and a list; the count is not derived from the list.
 */
package com.calmebex.market.order.bean;

import com.calmebex.market.base.ApiResponse;

import java.util.List;

public class NetInvoiceList extends ApiResponse<NetInvoiceList> {

    public int invoiceCount;
    public List<NetInvoiceInfo> invoiceList;

}
