/*
 * Shows the closing row under the recommendation list from a fixed layout and reports itself as
 * the REC_FOOTER type.
 */
package com.calmebex.market.order.adapter.ordersuccess.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmebex.market.R;

public class OrderSuccessFooterRow extends BaseOrderSuccessRow {

    public OrderSuccessFooterRow(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FooterViewHolder holder;
        // Inflates only when no recycled view is given and keeps the holder in the view tag.
        // Nothing is bound after that, so the layout's own text is what appears.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.rtfn_view_order_success_rec_footer, parent, false);
            holder = new FooterViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FooterViewHolder) convertView.getTag();
        }

        return convertView;
    }

    @Override
    public int getItemType() {
        // REC_FOOTER has value 5.
        return Type.REC_FOOTER.getValue();
    }

    private class FooterViewHolder {
        private TextView noMoreDataText;

        public FooterViewHolder(View convertView) {
            noMoreDataText = (TextView) convertView.findViewById(R.id.tv_no_more_data);
        }
    }
}
