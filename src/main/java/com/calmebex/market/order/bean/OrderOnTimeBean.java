/*
 * Carries a single pay-reminder flag and passes its own type as ApiResponse's type argument; the
 * flag reads 0 until it is set.
 */
package com.calmebex.market.order.bean;

import com.calmebex.market.base.ApiResponse;

import java.io.Serializable;

public class OrderOnTimeBean extends ApiResponse<OrderOnTimeBean> implements Serializable{

    private int pay_reminder_show;

    public int getPay_reminder_show() {
        return pay_reminder_show;
    }

    public void setPay_reminder_show(int pay_reminder_show) {
        this.pay_reminder_show = pay_reminder_show;
    }


}
