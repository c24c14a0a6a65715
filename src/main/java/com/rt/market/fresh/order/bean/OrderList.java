/*
 * Response typed on itself; orders holds the page, and orderTotal holds one DotInfo per tab.
 */
package com.rt.market.fresh.order.bean;

import com.rt.market.fresh.common.bean.FMResponse;
import java.util.ArrayList;

/** A page of the member's orders. */
public class OrderList extends FMResponse<OrderList> {
    public int index;
    public int count;
    public ArrayList<Order> orders;
    public ArrayList<DotInfo> orderTotal;
}
