package com.rt.market.fresh.search.bean;

import java.io.Serializable;

/**
 * One choice of a filter.
 */
public class FilterSubNode implements Serializable {
    public String cp_name;
    public String cp_seq;
    public String si_seq;
}
