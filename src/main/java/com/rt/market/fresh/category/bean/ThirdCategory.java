package com.rt.market.fresh.category.bean;

import java.io.Serializable;

/**
 * A category of the third level; hasChecked marks the one shown.
 */
public class ThirdCategory implements Serializable {
    public String categorySeq;
    public String categoryName;
    public String gcSeq;
    public String icon;
    public int type;
    public boolean hasChecked;
}
