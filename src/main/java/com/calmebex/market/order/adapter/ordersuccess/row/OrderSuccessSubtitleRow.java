/*
 * Shows the fixed subtitle row above the recommended items and reports itself as the REC_SUBTITLE
 * type.
 */
package com.calmebex.market.order.adapter.ordersuccess.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmebex.market.R;

public class OrderSuccessSubtitleRow extends BaseOrderSuccessRow {
    public OrderSuccessSubtitleRow(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubtitleViewHolder holder;
        // Inflates only when no recycled view is given and keeps the holder in the tag. Nothing is
        // bound afterwards, so the text comes from the layout alone.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.rtfn_view_order_success_rec_subtitle, parent, false);
            holder = new SubtitleViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SubtitleViewHolder) convertView.getTag();
        }

        return convertView;
    }

    @Override
    public int getItemType() {
        // REC_SUBTITLE has value 3.
        return Type.REC_SUBTITLE.getValue();
    }

    private class SubtitleViewHolder {
        private TextView subtitleText;

        public SubtitleViewHolder(View convertView) {
            subtitleText = (TextView) convertView.findViewById(R.id.tv_subtitle);
        }
    }
}
