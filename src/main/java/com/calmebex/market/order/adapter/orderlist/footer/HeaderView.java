/*
 * Supplies a fixed header row for the order list: a static layout is inflated only when no
 * recycled view is offered, and otherwise the recycled view is returned untouched, with no item
 * data or position bound into it.
 */
package com.calmebex.market.order.adapter.orderlist.footer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.calmebex.market.R;
import com.calmebex.market.order.adapter.orderlist.item.OrderListItem;

public class HeaderView extends BaseOrderAdapter {
    private LayoutInflater mInflater;

    public HeaderView(Context context, com.lidroid.xutils.BitmapUtils bitmapUtils, OrderListItem item) {
        super(context, bitmapUtils, item);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View bindView(View convertView, int position, final Context context) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.rtfn_item_order_list_big_data_header, null);

        }
        return convertView;
    }
}
