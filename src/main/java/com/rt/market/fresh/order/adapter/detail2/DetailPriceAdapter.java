/*
 * Builds the price breakdown item of the order detail. For each PriceInfo it inflates one title
 * and price row, fills in the key and value, colours the value from the entry's colour string, and
 * appends the row to the holder's LinearLayout. Rows are recreated on every bind from the list
 * given at construction.
 */
package com.rt.market.fresh.order.adapter.detail2;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rt.market.fresh.order.bean.PriceInfo;

import java.util.ArrayList;

import lib.core.util.StringUtils2;
import lib.res.R;

public class DetailPriceAdapter extends BaseItemAdapter {
    /**
     * Read on every bind; a null or empty list gives an item with no rows.
     */
    private ArrayList<PriceInfo> prices;

    public DetailPriceAdapter(Context context, ArrayList<PriceInfo> prices) {
        super(context);
        this.prices = prices;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_order_detail_price, parent, false);
        return new PriceHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PriceHolder viewHolder = (PriceHolder) holder;
        // Rows are rebuilt on each bind, replacing any the holder already shows.
        viewHolder.priceList.removeAllViews();
        if (!StringUtils2.isEmpty(prices)) {
            int size = prices.size();
            for (int i = 0; i < size; i++) {
                PriceInfo info = prices.get(i);
                // Null entries are skipped, so there can be fewer rows than list entries.
                if (!StringUtils2.isNull(info)) {
                    // The container is passed as parent so the row gets LinearLayout params, but
                    // attachToRoot is false and the row is added explicitly below.
                    LinearLayout priceRow = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_order_price_row, viewHolder.priceList, false);
                    TextView keyView = (TextView) priceRow.findViewById(R.id.tv_opr_title);
                    TextView valueView = (TextView) priceRow.findViewById(R.id.tv_opr_price);
                    keyView.setText(info.key);
                    valueView.setText(info.value);
                    // A colour that Color.parseColor rejects leaves the value in its default
                    // colour; the row with its key and value is still added.
                    try {
                        valueView.setTextColor(Color.parseColor(info.color));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    viewHolder.priceList.addView(priceRow);
                }
            }
        }
    }

    @Override
    public int getViewType() {
        // Type 5 for this item kind; the order info block uses 6.
        return 5;
    }

    class PriceHolder extends RecyclerView.ViewHolder {
        LinearLayout priceList;

        public PriceHolder(View itemView) {
            super(itemView);
            priceList = (LinearLayout) itemView.findViewById(R.id.ll_odp_price_list);
        }
    }
}
