/*
 * Abstract base for card detail rows that keeps the context and the view type code they report.
 */
package com.rt.market.fresh.center.card.adapter;

import android.content.Context;

import lib.core.adapter.AdapterItem;

public abstract class BaseCardAdapter extends AdapterItem {

    public static final int TYPE_CARD = 0x00000001;
    private Context mContext;

    public BaseCardAdapter(Context context) {
        this.mContext = context;
    }
}
