/*
 * Holds one package's chosen delivery slot: its key, date, time, sequence, type code, a deadline
 * and the comment entered for it. The constructors chain to each other, each one adding fields to
 * the one before: first key and seq, then time, type and deadline, then date.
 */
package com.calmebex.market.order.bean;

import java.io.Serializable;

/**
 * The delivery time picked for one package of a submitted order.
 */
public class AdminOrderPackage implements Serializable {
    private String key;
    private String date;
    private String time;
    private String seq;
    private int package_type;
    /**
     * A boxed Long, so a missing deadline stays null rather than 0; unboxing it without a check
     * throws NullPointerException.
     */
    private Long deadline;
    /** The package's 留言, as typed in its row of the checkout (SubmitOrderCommentRow). */
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public int getPackage_type() {
        return package_type;
    }

    public void setPackage_type(int package_type) {
        this.package_type = package_type;
    }

    public Long getDeadline() {
        return deadline;
    }

    public void setDeadline(Long deadline) {
        this.deadline = deadline;
    }

    /**
     * Leaves every string and the deadline null and package_type at 0, to be filled by the
     * setters.
     */
    public AdminOrderPackage() {
    }

    public AdminOrderPackage(String key, String seq) {
        this.key = key;
        this.seq = seq;
    }

    public AdminOrderPackage(String key, String seq, String time, int package_type, Long deadline) {
        this(key, seq);
        this.time = time;
        this.package_type = package_type;
        this.deadline = deadline;
    }

    /**
     * Mind the argument order: here date is second and seq fourth, while the five-argument form
     * takes seq second.
     */
    public AdminOrderPackage(String key, String date, String time, String seq, int package_type, Long deadline) {
        this(key, seq, time, package_type, deadline);
        this.date = date;
    }

}
