/*
 * Renders the refund information row of an order detail: bindView inflates the return-info layout
 * once per recycled view, caches its views in a ReturnInfoHolder tag and, when a ReturnRowData
 * model is present, shows the right arrow and makes the row tappable. A tap hands the model's
 * return URL to the action listener's onShowDialog.
 */
package com.calmebex.market.order.adapter.orderdetail.item2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.order.adapter.orderdetail.item.ReturnRowData;

/**
 * 退款单信息
 */
public class ReturnRow extends OrderDetailBaseAdapter {

    public ReturnRow(Context context, ReturnRowData model) {
        super(context, model);

    }

    @Override
    public View bindView(View v, int position, Context context) {
        ReturnInfoHolder holder;
        if (v == null) {
            holder = new ReturnInfoHolder();
            v = LayoutInflater.from(context).inflate(R.layout.rtfn_item_order_detail_return_info, null);
            holder.returnedNumText = (TextView) v.findViewById(R.id.returned_num);
            holder.returnedQueryLayout = (LinearLayout) v.findViewById(R.id.returned_query);
            holder.arrowIcon = (ImageView) v.findViewById(R.id.arrow_right);
            v.setTag(holder);
        } else {
            holder = (ReturnInfoHolder) v.getTag();
        }
        final ReturnRowData returnData = (ReturnRowData) getModel();
        // Without a model the arrow keeps its recycled or layout-default visibility and no
        // listener is set.
        if (returnData != null) {
            holder.arrowIcon.setVisibility(View.VISIBLE);
            ((View) holder.returnedQueryLayout.getParent()).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getModel().getActionListener() != null) {
                        getModel().getActionListener().onShowDialog(returnData.getReturnUrl());
                    }
                }
            });
        }
        return v;
    }

    protected class ReturnInfoHolder {
        TextView returnedNumText;
        LinearLayout returnedQueryLayout;
        ImageView arrowIcon;
    }
}
