/*
 * Builds the rows of the refund form from a RefundOrder. It clears the item list, adds one row
 * adapter per section in the order set by the layout type, then notifies the view. The two layout
 * types differ in which section comes first and in how many goods rows appear. All rows share one
 * RefundListener, which receives the user's count, reason and remark.
 */
package com.rt.market.fresh.order.adapter.refund;

import android.content.Context;

import com.rt.market.fresh.order.adapter.refund.item.RefundGoodsAdapter;
import com.rt.market.fresh.order.adapter.refund.item.RefundInfoAdapter;
import com.rt.market.fresh.order.adapter.refund.item.RefundNumAdapter;
import com.rt.market.fresh.order.adapter.refund.item.RefundReasonAdapter;
import com.rt.market.fresh.order.listener.RefundListener;
import com.rt.market.fresh.order.bean.Goods;
import com.rt.market.fresh.order.bean.RefundCell;
import com.rt.market.fresh.order.bean.RefundOrder;

import java.util.ArrayList;

import lib.core.adapter.MultiItemAdapter;
import lib.core.util.StringUtils2;

public class RefundAdapter extends MultiItemAdapter {
    public static final int TYPE_GOODS_FIRST = 1;
    public static final int TYPE_REASONS_FIRST = 2;

    private RefundListener listener;

    public RefundAdapter(Context context, RefundListener l) {
        super(context);
        listener = l;
    }

    /**
     * Each call replaces every row. When StringUtils2.isNull(order) holds, or the type is neither
     * constant, the list stays empty but is still notified, so the view clears.
     */
    public void bindOrder(RefundOrder order, int type){
        items.clear();
        if(!StringUtils2.isNull(order)) {
            switch (type){
                case TYPE_REASONS_FIRST:
                    addReasons(order.reasons);
                    addRefundInput();

                    // Every goods item is listed after the form. With three goods the top modes
                    // are TOP_FULL, TOP_DEFAULT, TOP_DEFAULT, so only the first row shows the full
                    // top block.
                    ArrayList<Goods> goodsGroup = order.goods;
                    if(!StringUtils2.isEmpty(goodsGroup)){
                        int count = goodsGroup.size();
                        for (int i = 0; i < count; i++) {
                            Goods each = goodsGroup.get(i);
                            if(i == 0) addGoods(each, RefundGoodsAdapter.TOP_FULL);
                            if(i > 0) addGoods(each, RefundGoodsAdapter.TOP_DEFAULT);
                        }
                    }
                    break;
                case TYPE_GOODS_FIRST:
                    // This layout shows only the first goods item, always with the default top;
                    // any further goods are not added.
                    ArrayList<Goods> goods = order.goods;
                    if(!StringUtils2.isEmpty(goods)){
                        addGoods(goods.get(0), RefundGoodsAdapter.TOP_DEFAULT);
                    }

                    // Only this layout adds the amount row. In the reasons-first layout no
                    // RefundNumAdapter exists, so no count is reported from a bind.
                    addAmounts(order.amounts);
                    addReasons(order.reasons);
                    addRefundInput();
                    break;
                default:
                    break;
            }
        }
        notifyDataSetChanged();
    }
    private void addAmounts(ArrayList<RefundCell> nums){
        items.add(new RefundNumAdapter(mContext, nums, listener));
    }

    private void addReasons(ArrayList<RefundCell> reasons) {
        items.add(new RefundReasonAdapter(mContext, reasons, listener));
    }

    private void addRefundInput() {
        items.add(new RefundInfoAdapter(mContext, listener));
    }

    private void addGoods(Goods goods, int topMode) {
        items.add(new RefundGoodsAdapter(mContext, goods, topMode));
    }
}
