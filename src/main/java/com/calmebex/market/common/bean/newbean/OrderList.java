/*
 * Holds one page of orders together with totalPageCount, which lets a caller tell whether more
 * pages exist. For example, with totalPageCount 3, a caller counting pages from 1 has reached the
 * end at page 3.
 */
package com.calmebex.market.common.bean.newbean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of orders (or returns) with the page count and the notices shown above the list.
 */
public class OrderList implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<Order> orderList;
    private int totalPageCount;
    /**
     * Notice is Serializable; this list is null when no notices were set.
     */
    private ArrayList<Notice> orderNotice;

    public ArrayList<Order> getOrderList() {
        return orderList;
    }

    public void setOrderList(ArrayList<Order> orderList) {
        this.orderList = orderList;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }

    public void setTotalPageCount(int totalPageCount) {
        this.totalPageCount = totalPageCount;
    }

    public ArrayList<Notice> getOrderNotice() {
        return orderNotice;
    }

    public void setOrderNotice(ArrayList<Notice> orderNotice) {
        this.orderNotice = orderNotice;
    }
}
