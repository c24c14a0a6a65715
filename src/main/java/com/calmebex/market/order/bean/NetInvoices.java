/*
 * Invoice data: content starts as an empty list, while the invoice list and remind stay null until
 * assigned.
 */
package com.calmebex.market.order.bean;

import java.util.ArrayList;
import java.util.List;

public class NetInvoices {

    public ArrayList<InvoiceContent> content = new ArrayList<InvoiceContent>();
    public List<RecordInvoice> invoice;
    public String remind;

    public static class InvoiceContent {

        public String type = "";
        public String name = "";
    }
}
