/*
 * Holds the list of Notice objects for the NOTICE row of the order detail; the getter returns the
 * same ArrayList instance that was passed in, so changes made through either reference are shared.
 */
package com.calmebex.market.order.adapter.orderdetail.item;

import com.calmebex.market.common.bean.newbean.Notice;
import com.calmebex.market.order.adapter.orderdetail.OrderDetailAdapter;
import com.calmebex.market.order.callback2.OrderActionHandler;

import java.util.ArrayList;

public class NoticeRowData extends OrderDetailItem {

    private ArrayList<Notice> notices;

    public NoticeRowData(ArrayList<Notice> notices, OrderActionHandler actionListener, int position) {
        super(OrderDetailAdapter.Type.NOTICE, actionListener, position);
        this.notices = notices;
    }

    public ArrayList<Notice> getNotices() {
        return notices;
    }
}
