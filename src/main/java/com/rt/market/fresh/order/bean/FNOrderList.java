/*
 * Response typed on itself, holding one page of FNOrderDetail entries, the total page count and a
 * service phone.
 */
package com.rt.market.fresh.order.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.util.ArrayList;

/** A page of the user's orders. */
public class FNOrderList extends FMResponse<FNOrderList> {
    public ArrayList<FNOrderDetail> orderList;
    public int totalPageCount;
    public String customerServicePhone;
}
