/*
 * Serializable pair of an item name and an error description, plus an optional longer description;
 * the two-argument constructor fills the first two fields and leaves verbose_desc null.
 */
package com.calmebex.market.shopcart.bean;

import java.io.Serializable;

public class ErrorListItem implements Serializable {
    /**
     * A fixed serialVersionUID keeps instances that were serialized earlier readable after
     * compatible field changes.
     */
    private static final long serialVersionUID = 8059503849765076423L;
    private String sm_name;

    public String getVerbose_desc() {
        return verbose_desc;
    }

    public void setVerbose_desc(String verbose_desc) {
        this.verbose_desc = verbose_desc;
    }

    private String error_desc;
    private String verbose_desc;

    /**
     * Leaves all three strings null.
     */
    public ErrorListItem() {

    }

    public ErrorListItem(String sm_name, String error_desc) {
        this.sm_name = sm_name;
        this.error_desc = error_desc;
    }

    public String getSm_name() {
        return sm_name;
    }

    public void setSm_name(String sm_name) {
        this.sm_name = sm_name;
    }

    public String getError_desc() {
        return error_desc;
    }

    public void setError_desc(String error_desc) {
        this.error_desc = error_desc;
    }
}
