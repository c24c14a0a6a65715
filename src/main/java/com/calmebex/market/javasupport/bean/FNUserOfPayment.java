/*
 * Copy of a Payment's code, name, logo, description and two capability flags, exposed as public
 * fields.
 */
package com.calmebex.market.javasupport.bean;

import com.wellavia.datamodel.valuebean.bean.Payment;

public class FNUserOfPayment {

    public int pay_code;
    public String name = "";
    public String logo = "";
    public int mobilePay;
    public int support_pay_offline;
    public String desc = "";

    public FNUserOfPayment() {
    }

    /**
     * A null payment keeps the empty strings and zero ints. Otherwise each field is copied from
     * its getter.
     */
    public FNUserOfPayment(Payment payment) {
        if (payment != null) {
            pay_code = payment.getPay_code();
            name = payment.getName();
            logo = payment.getLogo();
            mobilePay = payment.getMobilePay();
            support_pay_offline = payment.getSupport_pay_offline();
            desc = payment.getDesc();
        }
    }
}
