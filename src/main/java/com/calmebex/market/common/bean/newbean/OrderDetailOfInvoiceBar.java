/*
 * Holds the invoice section of an order detail page as a serializable bean: int flags for whether
 * an invoice is wanted, supported, issued, itemized or clickable, plus the bar message and the
 * invoice title. Accessors store and return values unchanged and never check them against the code
 * ranges in the field notes.
 */
package com.calmebex.market.common.bean.newbean;

import java.io.Serializable;

public class OrderDetailOfInvoiceBar implements Serializable {
    private static final long serialVersionUID = 1L;
    private int is_ask;// 是否需要发票，0：不需要；1：需要；2：注册用户不可开发票
    private int is_invoice_bar;// 是否支持开发票
    private int invoice_status;// 发票状态,0表示不需要开发票;1表示未开发票;2表示已开发票
    private String invoice_msg;// bar上显示的提示消息
    private String invoice_title;// 发票的抬头
    private int is_invoice_detail;// 发票是否显示明细
    /**
     * Any value above 0 counts as clickable per the note, so 1 and 3 mean the same; only 0
     * disables it.
     */
    private int is_need_make_invoice;// 大于0表示可点击，0表示不能点击

    public int getIs_ask() {
        return is_ask;
    }

    public void setIs_ask(int is_ask) {
        this.is_ask = is_ask;
    }

    public int getIs_invoice_bar() {
        return is_invoice_bar;
    }

    public void setIs_invoice_bar(int is_invoice_bar) {
        this.is_invoice_bar = is_invoice_bar;
    }

    /**
     * Returns the raw code; values outside 0 to 2 pass through unchecked.
     */
    public int getInvoice_status() {
        return invoice_status;
    }

    public void setInvoice_status(int invoice_status) {
        this.invoice_status = invoice_status;
    }

    public String getInvoice_msg() {
        return invoice_msg;
    }

    public void setInvoice_msg(String invoice_msg) {
        this.invoice_msg = invoice_msg;
    }

    public String getInvoice_title() {
        return invoice_title;
    }

    public void setInvoice_title(String invoice_title) {
        this.invoice_title = invoice_title;
    }

    public int getIs_invoice_detail() {
        return is_invoice_detail;
    }

    public void setIs_invoice_detail(int is_invoice_detail) {
        this.is_invoice_detail = is_invoice_detail;
    }

    public int getIs_need_make_invoice() {
        return is_need_make_invoice;
    }

    public void setIs_need_make_invoice(int is_need_make_invoice) {
        this.is_need_make_invoice = is_need_make_invoice;
    }
}
