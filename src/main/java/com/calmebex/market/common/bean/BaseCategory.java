/*
 * Holds a first-level category's two sequence ids, its display name, its type and a selected flag.
 * It is Serializable, and all its fields are Strings or primitives, so it can be passed in an
 * Intent or Bundle.
 */
package com.calmebex.market.common.bean;

import java.io.Serializable;

/**
 * A first-level category of the category screen; the one shown is selected.
 */
public class BaseCategory implements Serializable {
    private String siSeq;
    private String gcSeq;
    private String appName;
    private int type;
    /**
     * This is UI state stored on the data object; it starts as false, so newly built categories
     * are all unselected.
     */
    private boolean selected;

    public String getSiSeq() {
        return siSeq;
    }

    public void setSiSeq(String siSeq) {
        this.siSeq = siSeq;
    }

    public String getGcSeq() {
        return gcSeq;
    }

    public void setGcSeq(String gcSeq) {
        this.gcSeq = gcSeq;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
