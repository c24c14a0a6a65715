/*
 * Renders one point-change entry of a card as a row: the description, the point amount coloured by
 * its sign, and the entry date shortened to the day. It extends BaseCardAdapter and reports
 * TYPE_CARD as its view type.
 */
package com.rt.market.fresh.center.card.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rt.market.fresh.center.bean.SingleCardDetail;

import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import lib.res.R;

public class CardDetailAdapter extends BaseCardAdapter {

    private Context mContext;
    private SingleCardDetail cardDetail;

    public CardDetailAdapter(Context context, SingleCardDetail cardDetail) {
        super(context);
        this.mContext = context;
        this.cardDetail = cardDetail;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View detailView = View.inflate(parent.getContext(), R.layout.card_detail_item_main, null);
        return new CardDetailHolder(detailView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CardDetailHolder cardDetailHolder = (CardDetailHolder) holder;
        cardDetailHolder.descView.setText(cardDetail.desc);
        cardDetailHolder.pointView.setText(cardDetail.point);
        // Only an exact "+" sign gets the main colour. A null sign, "-" or anything else is shown
        // in medium grey.
        String sign = cardDetail.point_sign;
        if (null != sign && sign.equals("+")) {
            cardDetailHolder.pointView.setTextColor(mContext.getResources().getColor(R.color.color_main));
        } else {
            cardDetailHolder.pointView.setTextColor(mContext.getResources().getColor(R.color.color_medium_grey));
        }
        // ins_dt is parsed as date plus time, and reformatting keeps only the year-month-day part,
        // dropping hours, minutes and seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = sdf.parse(cardDetail.ins_dt);
            Format f = new SimpleDateFormat("yyyy-MM-dd");
            cardDetailHolder.dateView.setText(f.format(date));
        } catch (ParseException e) {
            cardDetailHolder.dateView.setText(cardDetail.ins_dt);
            e.printStackTrace();
        }
    }

    @Override
    public int getViewType() {
        return BaseCardAdapter.TYPE_CARD;
    }

    /**
     * Caches the three text views found once per inflated row, so each bind only sets text and
     * colour.
     */
    private class CardDetailHolder extends RecyclerView.ViewHolder {
        TextView descView;

        TextView pointView;

        TextView dateView;

        public CardDetailHolder(View itemView) {
            super(itemView);
            descView = (TextView) itemView.findViewById(R.id.desc);
            pointView = (TextView) itemView.findViewById(R.id.point);
            dateView = (TextView) itemView.findViewById(R.id.date);
        }
    }
}
