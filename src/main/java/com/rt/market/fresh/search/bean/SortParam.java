package com.rt.market.fresh.search.bean;

import java.io.Serializable;

/**
 * A way of sorting a list; with is_sort_order 1 it toggles between the orders 0 and 1.
 */
public class SortParam implements Serializable {
    public int sort_type;
    public String sort_name;
    public int is_sort_order;
    public int default_order;
    public int currentOrder;
    public boolean isSelect;
}
