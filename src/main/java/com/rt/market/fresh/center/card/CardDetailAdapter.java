/*
 * Builds the card detail list from paged CardResponse results. appendDetails keeps the first
 * response, merges each later page's detailList into it, and rebuilds the whole item list on every
 * call. The items are a 10dp spacer, then each card followed by a 15dp spacer, then a load-more
 * row when the StatusChecker reports valid. The first response object is kept and mutated by later
 * calls.
 */
package com.rt.market.fresh.center.card;

import android.content.Context;

import com.rt.market.fresh.center.card.adapter.LoadMoreAdapter;
import com.rt.market.fresh.center.card.adapter.SingleCardAdapter;
import com.rt.market.fresh.center.card.adapter.SpaceAdapter;
import com.rt.market.fresh.center.bean.CardResponse;
import com.rt.market.fresh.center.listener.StatusChecker;

import lib.core.adapter.MultiItemAdapter;
import lib.core.util.ByteStreamSource;
import lib.core.util.StringUtils2;

/**
 * 卡片明细List适配器
 *
 */
public class CardDetailAdapter extends MultiItemAdapter {
    private CardResponse cardResponse;
    private Context mContext;

    private StatusChecker listener;

    public CardDetailAdapter(Context context, StatusChecker listener) {
        super(context);

        this.mContext = context;
        this.listener = listener;
    }

    public void appendDetails(CardResponse cardResponse) {
        if (this.cardResponse == null) {
            this.cardResponse = cardResponse;
        } else {
            // A later page is merged only when both lists are non-empty; if the first page's list
            // was empty, later pages are dropped.
            if (!StringUtils2.isEmpty(cardResponse.detailList) && !StringUtils2.isEmpty(this.cardResponse.detailList)) {
                this.cardResponse.detailList.addAll(cardResponse.detailList);
            }
        }

        if (this.cardResponse != null) {
            // 每次调此方法应(刷新页面)清除以前的数据，然后重新加载数据
            if (!StringUtils2.isEmpty(this.cardResponse.detailList)) {
                // Rebuilding from the merged list avoids duplicate rows. For example, two pages of
                // 3 cards give 1 + 6×2 = 13 items, plus the load-more row.
                items.clear();

                items.add(new SpaceAdapter(mContext, ByteStreamSource.getInstance().dip2px(mContext, 10f)));
                for (int i = 0; i < this.cardResponse.detailList.size(); i++) {
                    items.add(new SingleCardAdapter(mContext, this.cardResponse.detailList.get(i)));
                    items.add(new SpaceAdapter(mContext, ByteStreamSource.getInstance().dip2px(mContext, 15f)));
                }

                // Checked on every append, so the load-more row disappears once isValid returns
                // false.
                if (listener != null && listener.isValid()) {
                    items.add(new LoadMoreAdapter(mContext, listener));
                }
                this.notifyDataSetChanged();
            }
        }
    }
}
