/*
 * Builds the flat list of rows for an order-detail screen from one OrderDetail, then refreshes the
 * list. The rows are a header, one goods row per non-null goods entry (each optionally followed by
 * an operation row), an optional arrival-time row, a price row and an order-info row. Each row is
 * a BaseItemAdapter subclass appended to the inherited items list. The callback given at
 * construction is passed to every operation row, so button and refund-link clicks reach the
 * screen. fillDetail rebuilds everything from scratch on each call.
 */
package com.rt.market.fresh.order.adapter.detail;

import android.content.Context;

import com.rt.market.fresh.order.adapter.detail2.ArrTimeAdapter;
import com.rt.market.fresh.order.adapter.detail2.BaseItemAdapter;
import com.rt.market.fresh.order.adapter.detail2.DetailOrderInfoAdapter;
import com.rt.market.fresh.order.adapter.detail2.DetailPriceAdapter;
import com.rt.market.fresh.order.adapter.detail2.GoodsAdapter;
import com.rt.market.fresh.order.adapter.detail2.HeaderAdapter;
import com.rt.market.fresh.order.adapter.detail2.OperationAdapter;
import com.rt.market.fresh.order.callback.OrderDetailCallback;
import com.rt.market.fresh.order.bean.Goods;
import com.rt.market.fresh.order.bean.OrderDetail;
import com.rt.market.fresh.order.bean.PriceInfo;
import com.rt.market.fresh.order.bean.StatusInfo;
import com.rt.market.fresh.order.bean.UserInfo;

import java.util.ArrayList;

import lib.core.recycler.RecyclerAdapter;
import lib.core.util.StringUtils2;

public class OrderDetailAdapter2 extends RecyclerAdapter {

    private OrderDetailCallback callback;

    public OrderDetailAdapter2(Context context, OrderDetailCallback callback) {
        super(context);
        this.callback = callback;
    }

    public void fillDetail(OrderDetail detail) {
        // Clearing first means a second call with a fresh OrderDetail replaces every row instead
        // of appending a second copy.
        items.clear();

        // The header is always added, so items is never empty when getLast is read below.
        addHeader(detail.statusInfo, detail.userInfo);

        ArrayList<Goods> goodsList = detail.goods;
        if (!StringUtils2.isEmpty(goodsList)) {
            int i = 0;
            int size = goodsList.size();
            for (; i < size; i++) {
                Goods goods = goodsList.get(i);
                if (StringUtils2.isNull(goods)) {
                    continue;
                }

                // The first goods row always uses top style 0. Any goods with buttons or a refund
                // notice gets an operation row right after it.
                if (i == 0) {
                    addGoods(goods, 0);
                    if (!StringUtils2.isEmpty(goods.btns) || !StringUtils2.isNull(goods.notice)) {
                        addOperations(goods, detail.orderId);
                    }
                }

                // A later goods uses top style 1 only when the previous entry is non-null and had
                // buttons or a notice, that is, when an operation row came before it; otherwise it
                // uses style 0. Example: A with buttons, then B without, then C gives A(0), op,
                // B(1), C(0). A null previous entry counts as having no operation row.
                if (i > 0) {
                    Goods prev = goodsList.get(i - 1);
                    if (!StringUtils2.isNull(prev)
                            && (!StringUtils2.isEmpty(prev.btns) || !StringUtils2.isNull(prev.notice))) {
                        addGoods(goods, 1);
                        if (!StringUtils2.isEmpty(goods.btns) || !StringUtils2.isNull(goods.notice)) {
                            addOperations(goods, detail.orderId);
                        }
                    } else {
                        addGoods(goods, 0);
                        if (!StringUtils2.isEmpty(goods.btns) || !StringUtils2.isNull(goods.notice)) {
                            addOperations(goods, detail.orderId);
                        }
                    }
                }
            }
        }

        // The arrival-time row is added only when the list ends with a goods or operation row.
        // With no goods the last row is the header, so no arrival-time row appears. The GOODS
        // check runs first; once it adds a row the last type becomes ARR_TIME, so at most one of
        // the two checks fires. The top spacer shows only directly after a goods row.
        if (items.getLast().getViewType() == BaseItemAdapter.TYPE_GOODS) {
            addArrTime(detail.deliverInfo, true);
        }
        if (items.getLast().getViewType() == BaseItemAdapter.TYPE_OPERATION) {
            addArrTime(detail.deliverInfo, false);
        }

        addPrices(detail.priceInfo);

        addOrderInfo(detail.orderInfo);

        notifyDataSetChanged();
    }

    private void addHeader(StatusInfo status, UserInfo userInfo) {
        items.add(new HeaderAdapter(mContext, status, userInfo));
    }

    private void addGoods(Goods goods, int type) {
        items.add(new GoodsAdapter(mContext, goods, type));
    }

    /**
     * The order id goes into the constructor slot that OperationAdapter stores as trackPosition,
     * so it ends up as the tracking position content. The order id used for callbacks is taken
     * from the goods itself.
     */
    private void addOperations(Goods goods, String orderId) {
        items.add(new OperationAdapter(mContext, goods, orderId, callback));
    }

    private void addArrTime(String arrTime, boolean hasTop) {
        items.add(new ArrTimeAdapter(mContext, arrTime, hasTop));
    }

    private void addPrices(ArrayList<PriceInfo> priceList) {
        items.add(new DetailPriceAdapter(mContext, priceList));
    }

    private void addOrderInfo(ArrayList<String> orderInfo) {
        items.add(new DetailOrderInfoAdapter(mContext, orderInfo));
    }
}
