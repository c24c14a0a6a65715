/*
 * Mutable public-field form of invoice data to submit: type and kind from nested InvoiceBean
 * types, company, tax and bank details, area, address, title and content.
 */
package com.calmebex.market.order.bean;

public class SubmitInvoiceData {
    public InvoiceBean.InvoiceType type;
    public String name;
    public InvoiceBean.InvoiceKind kind;
    public InvoiceCompany company;
    public String taxpayerId;
    public String companyAddress;
    public String companyTel;
    public String companyBank;
    public String companyBankAccount;
    public AddressInfo areaInfo;
    public String address;
    public String title;
    public String content;
}
