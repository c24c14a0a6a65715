/*
 * A serializable bean for one invoice of an order, with plain getters and setters and no defaults.
 * Absent text fields stay null and type stays 0. InvoiceStruct holds a list of these.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.io.Serializable;

/**
 * 发票: one invoice of an order. type 1 is a personal title, 2 a company title.
 */
public class Invoice implements Serializable {

    /**
     * Only 1 and 2 have a stated meaning; nothing checks the value, and it reads 0 when unset.
     */
    private int type;
    private String title;
    private String makeTime;
    private String IMEI;
    private String code;
    private String no;
    /**
     * The amount is kept as text, so the bean does no number parsing or rounding.
     */
    private String price;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMakeTime() {
        return makeTime;
    }

    public void setMakeTime(String makeTime) {
        this.makeTime = makeTime;
    }

    public String getIMEI() {
        return IMEI;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
