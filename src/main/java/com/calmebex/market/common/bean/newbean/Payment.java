/*
 * Describes one payment method offered to the user: display name, numeric pay_code, logo, mobile
 * flag, offline-payment flag and description. The two constants give the values
 * support_pay_offline takes: 1 when offline payment is supported and 0 when it is not. toString
 * prints only the name and logo, labelling the logo as url.
 */
package com.calmebex.market.common.bean.newbean;

import java.io.Serializable;

public class Payment implements Serializable {
    public static final int SUPPORT_PAY_OFFLINE = 1;//支持线下支付
    public static final int NOT_SUPPORT_PAY_OFFLINE = 0;//不支持线下支付
    private String name;
    private int pay_code;
    private String logo;
    private int mobilePay;
    /**
     * This field defaults to 0, which equals NOT_SUPPORT_PAY_OFFLINE. A Payment whose setter is
     * never called reads as not supporting offline payment.
     */
    private int support_pay_offline;//是否支持到付
    private String desc;

    @Override
    public String toString() {
        // String.format prints unset values as the text null. For example, an empty Payment gives
        // "name = null , url = null", and pay_code never appears in the output.
        return String.format("name = %s , url = %s", this.name, this.logo);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPay_code() {
        return pay_code;
    }

    public void setPay_code(int pay_code) {
        this.pay_code = pay_code;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getMobilePay() {
        return mobilePay;
    }

    public void setMobilePay(int mobilePay) {
        this.mobilePay = mobilePay;
    }

    public int getSupport_pay_offline() {
        return support_pay_offline;
    }

    public void setSupport_pay_offline(int support_pay_offline) {
        this.support_pay_offline = support_pay_offline;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
