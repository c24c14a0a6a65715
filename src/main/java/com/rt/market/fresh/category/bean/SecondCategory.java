package com.rt.market.fresh.category.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A category of the second level with its own categories; hasAll 1 offers "see all".
 */
public class SecondCategory implements Serializable {
    public String categorySeq;
    public String categoryName;
    public String gcSeq;
    public int type;
    public int hasAll;
    public Banner banner;
    public ArrayList<ThirdCategory> child;
    public boolean hasChecked;
}
