/*
 * Holds a single itno string. The private constructor keeps other classes from creating instances
 * directly.
 */
package com.calmebex.market.shopcart.bean;

public class ReqAddItNo {
    private String itno;

    public String getItno() {
        return itno;
    }

    public void setItno(String itno) {
        this.itno = itno;
    }

    private ReqAddItNo() {

    }
}
