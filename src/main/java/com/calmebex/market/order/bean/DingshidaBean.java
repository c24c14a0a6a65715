/*
 * Records one package's chosen delivery slot as a sequence, a day string, a time string and a
 * pay_time_deadline. It is Serializable, so it can travel in an intent.
 */
package com.calmebex.market.order.bean;

import java.io.Serializable;

/**
 * The delivery time chosen for one package.
 */
public class DingshidaBean implements Serializable {
    private String seq;
    private String day;
    private String time;
    /**
     * A boxed Long, null until set; unboxing it unchecked throws NullPointerException.
     */
    private Long pay_time_deadline;

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Long getPay_time_deadline() {
        return pay_time_deadline;
    }

    public void setPay_time_deadline(Long pay_time_deadline) {
        this.pay_time_deadline = pay_time_deadline;
    }
}
