package com.rt.market.fresh.search.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A group of filters under a title; subform 2 is shown in its own way.
 */
public class FilterArray implements Serializable {
    public String name;
    public int subform;
    public ArrayList<FilterNode> child;
}
