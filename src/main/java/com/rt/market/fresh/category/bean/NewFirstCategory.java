package com.rt.market.fresh.category.bean;

import java.io.Serializable;

/**
 * A category of the first level; isSelected marks the one shown.
 */
public class NewFirstCategory implements Serializable {
    public String categorySeq;
    public String categoryName;
    public String icon;
    public int type;
    public boolean isSelected;
}
