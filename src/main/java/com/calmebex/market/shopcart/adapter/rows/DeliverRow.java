/*
 * Supplies a fixed delivery row for the cart list. getViewType returns CART_DELIVER, and getView
 * inflates rtfn_cart_deliver_row once, then hands back recycled views unchanged because no data is
 * bound.
 */
package com.calmebex.market.shopcart.adapter.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calmebex.market.R;

public class DeliverRow extends ShopCartBaseRow {

    public DeliverRow(Context context) {
        super(context);
    }

    @Override
    public int getViewType() {
        return ShopCartBaseRow.Type.CART_DELIVER.getValue();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.rtfn_cart_deliver_row, parent, false);
            DeliverHolder holder = new DeliverHolder(convertView);
            convertView.setTag(holder);
        } else {
            DeliverHolder holder = (DeliverHolder) convertView.getTag();
        }
        return convertView;
    }

    /**
     * Has no fields; it only marks the inflated view through its tag.
     */
    class DeliverHolder {
        public DeliverHolder(View view) {

        }
    }
}
