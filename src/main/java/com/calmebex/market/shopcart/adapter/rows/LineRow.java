/*
 * Supplies a fixed divider-style row for the cart list. getViewType returns CART_LINE, and getView
 * inflates rtfn_cart_line_row once, then returns recycled views unchanged because no data is
 * bound.
 */
package com.calmebex.market.shopcart.adapter.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calmebex.market.R;

public class LineRow extends ShopCartBaseRow {

    public LineRow(Context context) {
        super(context);
    }

    @Override
    public int getViewType() {
        return ShopCartBaseRow.Type.CART_LINE.getValue();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.rtfn_cart_line_row, parent, false);
            LineHolder holder = new LineHolder(convertView);
            convertView.setTag(holder);
        } else {
            LineHolder holder = (LineHolder) convertView.getTag();
        }
        return convertView;
    }

    /**
     * Has no fields; it only marks the inflated view through its tag.
     */
    class LineHolder {
        public LineHolder(View view) {

        }
    }
}
