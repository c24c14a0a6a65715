/*
 * Builds the card history list. It keeps the first CardDetailListBean, appends later pages'
 * historyList into it, and on each call rebuilds one card row per entry. Unlike the card detail
 * list, it adds no spacers and no load-more row.
 */
package com.rt.market.fresh.center.card;

import android.content.Context;

import com.rt.market.fresh.center.bean.CardDetailListBean;

import lib.core.adapter.MultiItemAdapter;
import lib.core.util.StringUtils2;

public class CardHistoryAdapter extends MultiItemAdapter {
    private CardDetailListBean cardDetails;
    private Context mContext;

    public CardHistoryAdapter(Context context) {
        super(context);

        this.mContext = context;
    }

    public void appendHistory(CardDetailListBean cardResponse) {
        if (this.cardDetails == null) {
            this.cardDetails = cardResponse;
        } else {
            // Later pages are dropped when either list is empty. Once a first page is stored, a
            // null argument throws here.
            if (!StringUtils2.isEmpty(cardResponse.historyList) && !StringUtils2.isEmpty(this.cardDetails.historyList)) {
                this.cardDetails.historyList.addAll(cardResponse.historyList);
            }
        }

        if (this.cardDetails != null) {
            // 每次调此方法应(刷新页面)清除以前的数据，然后重新加载数据
            if (!StringUtils2.isEmpty(this.cardDetails.historyList)) {
                items.clear();
                for (int i = 0; i < this.cardDetails.historyList.size(); i++) {
                    // The fully qualified name points to the row class in the adapter package, not
                    // to the list adapter CardDetailAdapter in this package.
                    items.add(new com.rt.market.fresh.center.card.adapter.CardDetailAdapter(mContext, this.cardDetails.historyList.get(i)));
                }
                this.notifyDataSetChanged();
            }
        }
    }
}
