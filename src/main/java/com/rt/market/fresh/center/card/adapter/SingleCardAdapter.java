/*
 * Renders one card in the card list: its description, its remaining amount in a dedicated font,
 * and its validity range. Tapping the row opens the card's detail screen. It reports TYPE_CARD as
 * its view type.
 */
package com.rt.market.fresh.center.card.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rt.market.fresh.center.activity.CardDetailActivity;
import com.rt.market.fresh.center.bean.SingleCard;

import lib.res.R;

public class SingleCardAdapter extends ItemAdapterBase {

    private SingleCard singleCard;
    private Context mContext;

    public SingleCardAdapter(Context context, SingleCard data) {
        super(context);
        singleCard = data;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View cardView = View.inflate(parent.getContext(), R.layout.card_item_main, null);
        return new SingleCardHolder(cardView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SingleCardHolder cardHolder = (SingleCardHolder) holder;
        cardHolder.nameView.setText(singleCard.desc);
        cardHolder.priceView.setText(singleCard.remain);
        // The my_card_valid_time string takes two arguments, start then end, filled with effectDt
        // and deadline.
        cardHolder.validTimeView.setText(String.format(mContext.getString(R.string.my_card_valid_time), singleCard.effectDt, singleCard.deadline));
        // The listener is set on every bind, so a recycled row opens the card it now shows, passed
        // by cardId.
        cardHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardDetailActivity.start(mContext, singleCard.cardId);
            }
        });
    }

    @Override
    public int getViewType() {
        return ItemAdapterBase.TYPE_CARD;
    }

    private class SingleCardHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView validTimeView;
        private TextView priceView;
        private TextView yuanView;

        public SingleCardHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            validTimeView = (TextView) itemView.findViewById(R.id.tv_valid_time);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            yuanView = (TextView) itemView.findViewById(R.id.tv_yuan);
            // The typeface is loaded from assets each time a holder is created and is applied only
            // to the price text.
            Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "font/Helvetica.ttf");
            priceView.setTypeface(typeFace);
        }
    }
}
