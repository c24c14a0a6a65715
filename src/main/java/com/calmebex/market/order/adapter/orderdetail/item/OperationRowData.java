/*
 * Builds the UNSUBSCRIBE row of the order detail from an OrderDetail, a DsList and an isFast flag.
 * The operation list is taken from the DsList once, in the constructor, and getOperationList
 * returns that captured value rather than asking the DsList again.
 */
package com.calmebex.market.order.adapter.orderdetail.item;

import com.calmebex.market.common.bean.newbean.DsList;
import com.calmebex.market.common.bean.newbean.DsOperationBar;
import com.calmebex.market.common.bean.newbean.OrderDetail;
import com.calmebex.market.order.adapter.orderdetail.OrderDetailAdapter;
import com.calmebex.market.order.callback2.OrderActionHandler;

import java.util.List;

public class OperationRowData extends OrderDetailItem {


    private DsList dsList;
    private OrderDetail orderDetail;
    private List<DsOperationBar> operationList;
    private boolean isFast;

    public OperationRowData(OrderDetail orderDetail, DsList dsList, OrderActionHandler actionListener, int position, boolean isFast) {
        super(OrderDetailAdapter.Type.UNSUBSCRIBE, actionListener, position);
        // dsList must not be null: it is dereferenced here before any field is set, so a null
        // makes the constructor throw NullPointerException.
        operationList = dsList.getOperationList();
        this.dsList = dsList;
        this.orderDetail = orderDetail;
        this.isFast = isFast;
    }

    public List<DsOperationBar> getOperationList() {
        return operationList;
    }

    public DsList getDsList() {
        return dsList;
    }

    public OrderDetail getOrderDetail() {
        return orderDetail;
    }

    public boolean isFast() {
        return isFast;
    }
}
