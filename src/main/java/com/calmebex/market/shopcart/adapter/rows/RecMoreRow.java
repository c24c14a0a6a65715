/*
 * Supplies a fixed "more recommendations" row for the cart list. getViewType returns REC_MER_MORE,
 * and getView inflates rtfn_shop_cart_rec_more_item once, then returns recycled views unchanged
 * because no data is bound.
 */
package com.calmebex.market.shopcart.adapter.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calmebex.market.R;

public class RecMoreRow extends ShopCartBaseRow {

    public RecMoreRow(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.rtfn_shop_cart_rec_more_item, parent, false);
            RecMoreHolder holder = new RecMoreHolder(convertView);
            convertView.setTag(holder);
        } else {
            RecMoreHolder holder = (RecMoreHolder) convertView.getTag();
        }
        return convertView;
    }

    @Override
    public int getViewType() {
        return ShopCartBaseRow.Type.REC_MER_MORE.getValue();
    }

    /**
     * Has no fields; it only marks the inflated view through its tag.
     */
    class RecMoreHolder {
        public RecMoreHolder(View view) {

        }
    }
}
