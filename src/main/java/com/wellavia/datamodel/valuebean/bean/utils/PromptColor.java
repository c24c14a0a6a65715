/*
 * Holds seven nullable color strings, each exposed through a plain getter and setter pair; nothing
 * here checks, converts or derives any value. The class is Serializable, so its instances can be
 * written with standard Java serialization.
 */
package com.wellavia.datamodel.valuebean.bean.utils;

import java.io.Serializable;

/**
 * Every field starts as null and stays null until its setter runs; no setter checks its argument,
 * so null or empty strings are stored exactly as passed.
 */
public class PromptColor implements Serializable {
    private String disable_reason_color;
    private String deliver_deadline_color;
    private String limit_qty_color;
    private String active_color;
    private String fixed_color;
    private String free_color;
    private String fresh_color;

    public String getDisable_reason_color() {
        return disable_reason_color;
    }

    public void setDisable_reason_color(String disable_reason_color) {
        this.disable_reason_color = disable_reason_color;
    }

    public String getDeliver_deadline_color() {
        return deliver_deadline_color;
    }

    /**
     * The parameter name lacks the _color suffix, but the value lands in deliver_deadline_color
     * and is what getDeliver_deadline_color returns; the limit, active, fixed and free setters
     * below work the same way.
     */
    public void setDeliver_deadline_color(String deliver_deadline) {
        this.deliver_deadline_color = deliver_deadline;
    }

    public String getLimit_qty_color() {
        return limit_qty_color;
    }

    public void setLimit_qty_color(String limit_qty) {
        this.limit_qty_color = limit_qty;
    }

    public String getActive_color() {
        return active_color;
    }

    public void setActive_color(String active) {
        this.active_color = active;
    }

    public String getFixed_color() {
        return fixed_color;
    }

    public void setFixed_color(String fixed) {
        this.fixed_color = fixed;
    }

    public String getFree_color() {
        return free_color;
    }

    public void setFree_color(String free) {
        this.free_color = free;
    }

    public String getFresh_color() {
        return fresh_color;
    }

    public void setFresh_color(String fresh_color) {
        this.fresh_color = fresh_color;
    }

}
