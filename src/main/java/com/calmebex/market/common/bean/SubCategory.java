/*
 * Describes one second-level category node: its identifiers and name, a type and a hasMore flag
 * held as ints, a selected flag, and its third-level children. It is Serializable but declares no
 * serialVersionUID, so the JVM computes one from the class shape, and any field change breaks
 * reading instances serialized before it.
 */
package com.calmebex.market.common.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A second-level category with its third-level children; hasMore 1 shows a "more" link.
 */
public class SubCategory implements Serializable {
    private String siSeq;
    private String gcSeq;
    private String appName;
    private int type;
    private int hasMore;
    /**
     * False until setSelected(true) is called.
     */
    private boolean selected;
    /**
     * ThirdCategory is Serializable too, so the whole two-level tree serializes together; null
     * when no children were set.
     */
    private ArrayList<ThirdCategory> child;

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

    public int getHasMore() {
        return hasMore;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ArrayList<ThirdCategory> getChild() {
        return child;
    }

    public void setChild(ArrayList<ThirdCategory> child) {
        this.child = child;
    }
}
