package com.rt.market.fresh.category.bean;

import java.io.Serializable;

/**
 * A category of the first level in the older category page; isSelected marks the one shown.
 */
public class FirstCategory implements Serializable {
    public String categorySeq;
    public String categoryName;
    public int type;
    public boolean isSelected;
}
