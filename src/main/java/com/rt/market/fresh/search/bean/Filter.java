package com.rt.market.fresh.search.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The filters offered for a product list, in groups.
 */
public class Filter implements Serializable {
    public ArrayList<FilterArray> children;
}
