/*
 * Renders a row that holds a single clear button, inflated from rtfn_cart_package_lose and
 * reported under the LOSEEFFICE_BTN_NEW view type. getView reuses the holder of a recycled view
 * and, on each bind, attaches a click listener that calls showNetworkError on the CartView.
 */
package com.calmebex.market.shopcart.adapter.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.calmebex.market.R;
import com.calmebex.market.shopcart.callback.CartView;

public class LoseEfficacyPackageRow extends ShopCartBaseRow {
    private CartView actionListener;
    private Context context;

    public LoseEfficacyPackageRow(Context context, CartView actionListener) {
        super(context);
        this.context = context;
        this.actionListener = actionListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LoseEfficacyPackageHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.rtfn_cart_package_lose, parent, false);
            holder = new LoseEfficacyPackageHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (LoseEfficacyPackageHolder)convertView.getTag();
        }

        // With a null listener no handler is set, and a recycled view keeps any handler its button
        // already had.
        if(actionListener != null){
            holder.clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.showNetworkError();
                }
            });
        }
        return convertView;
    }

    @Override
    public int getViewType() {
        return ShopCartBaseRow.Type.LOSEEFFICE_BTN_NEW.getValue();
    }

    class LoseEfficacyPackageHolder {
        /**
         * Looked up as a Button here, while LoseEfficacyRow reads the same id as a TextView; each
         * cast depends on the widget its own layout declares.
         */
        Button clearButton;
        public LoseEfficacyPackageHolder(View view) {
            clearButton = (Button) view.findViewById(R.id.btn_clear_lose_efficacy);
        }
    }
}
