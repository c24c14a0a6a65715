package com.rt.market.fresh.search.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A filter (a category by cp_seq or a property by si_seq), with its own choices.
 */
public class FilterNode implements Serializable {
    public String cp_name;
    public String cp_seq;
    public String si_seq;
    public ArrayList<FilterSubNode> children;
}
