/*
 * Renders one order-detail row with the customer's message: bindView inflates the comment layout
 * only when no recycled view is passed, caches its TextView in a CommentHolder stored as the
 * view's tag, and fills it from the CustomerMsgRowData returned by getModel().
 */
package com.calmebex.market.order.adapter.orderdetail.item2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.order.adapter.orderdetail.item.CustomerMsgRowData;

public class CustomerMsgRow extends OrderDetailBaseAdapter {

    public CustomerMsgRow(Context c, CustomerMsgRowData model) {
        super(c, model);
    }

    @Override
    public View bindView(View v, int position, Context c) {
        CommentHolder holder;
        // A null v means no recycled row to reuse; otherwise the holder attached by an earlier
        // call is read back, so the recycled view must come from this row type or the cast throws
        // ClassCastException.
        if (v == null) {
            holder = new CommentHolder();
            v = LayoutInflater.from(c).inflate(R.layout.rtfn_item_order_detail_package_comment,
                    null);
            holder.commentText = (TextView) v.findViewById(R.id.text_comment);
            v.setTag(holder);
        } else {
            holder = (CommentHolder) v.getTag();
        }
        CustomerMsgRowData model = (CustomerMsgRowData) getModel();
        // With no model the recycled view keeps whatever text it showed last.
        if (model != null) {
            holder.commentText.setText(model.getCustomer_msg());
        }
        return v;
    }

    protected static class CommentHolder {

        TextView commentText;

        public CommentHolder() {

        }

    }
}
