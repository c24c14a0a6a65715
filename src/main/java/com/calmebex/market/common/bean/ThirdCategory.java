/*
 * Describes one leaf category: the same siSeq, gcSeq and appName identifiers as SubCategory plus
 * an icon, with no children of its own. Like SubCategory it declares no serialVersionUID, so field
 * changes alter the computed one.
 */
package com.calmebex.market.common.bean;

import java.io.Serializable;

/**
 * A third-level category shown with its icon.
 */
public class ThirdCategory implements Serializable {
    private String siSeq;
    private String gcSeq;
    private String appName;
    private String icon;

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
