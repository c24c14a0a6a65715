/*
 * Renders a row that holds a single clear control, inflated from rtfn_shop_cart_lose_effic_item
 * and reported under the LOSEEFFICE_BTN view type. getView reuses the holder of a recycled view
 * and, on each bind, attaches a click listener that calls showNetworkError on the CartView.
 */
package com.calmebex.market.shopcart.adapter.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.shopcart.callback.CartView;

public class LoseEfficacyRow extends ShopCartBaseRow {
    private CartView actionListener;
    private Context context;

    public LoseEfficacyRow(Context context, CartView actionListener) {
        super(context);
        this.context = context;
        this.actionListener = actionListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LoseEfficacyHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.rtfn_shop_cart_lose_effic_item, parent, false);
            holder = new LoseEfficacyHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (LoseEfficacyHolder)convertView.getTag();
        }

        // The listener is replaced on every bind, so the control holds only one handler; with a
        // null listener the previous one stays.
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
        return ShopCartBaseRow.Type.LOSEEFFICE_BTN.getValue();
    }

    class LoseEfficacyHolder {
        /**
         * Typed as TextView, so the cast also works when the layout declares a Button or any other
         * TextView subclass under this id.
         */
        TextView  clearButton;
        public LoseEfficacyHolder(View view) {
            clearButton = (TextView) view.findViewById(R.id.btn_clear_lose_efficacy);
        }
    }
}
