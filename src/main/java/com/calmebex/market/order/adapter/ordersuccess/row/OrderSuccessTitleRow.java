/*
 * Shows the fixed heading row of the recommendation section and reports itself as the REC_TITLE
 * type.
 */
package com.calmebex.market.order.adapter.ordersuccess.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmebex.market.R;

public class OrderSuccessTitleRow extends BaseOrderSuccessRow {
    public OrderSuccessTitleRow(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TitleViewHolder holder;
        // The layout is inflated once per new view and its holder kept in the tag. No text is set
        // on rebinding, so the layout decides what is shown.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.rtfn_view_order_success_rec_title, parent, false);
            holder = new TitleViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TitleViewHolder) convertView.getTag();
        }

        return convertView;
    }

    @Override
    public int getItemType() {
        // REC_TITLE has value 2.
        return Type.REC_TITLE.getValue();
    }

    private class TitleViewHolder {
        private TextView titleText;

        public TitleViewHolder(View convertView) {
            titleText = (TextView) convertView.findViewById(R.id.tv_title);
        }
    }
}
