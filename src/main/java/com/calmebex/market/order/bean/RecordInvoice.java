/*
 * Public-field record of an invoice choice: kind, name, taxpayer id, detail object and remark
 * texts, all null until assigned.
 */
package com.calmebex.market.order.bean;

/**
 * 记录发票内容
 */
public class RecordInvoice {
    public String invoice_choice;
    public String invoice_kind;
    public String invoice_name;
    public String invoice_show;
    public String taxpayerIdNumber;
    public InvoiceInfo invoice_info;
    public String invoice_remark;
    public String invoice_remark_t;
    public String invoice_remark_intro_t;
}
