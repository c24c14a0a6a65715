/*
 * Base for card list rows. It keeps the context for subclasses and defines distinct view type
 * codes for card, separator and load-more rows.
 */
package com.rt.market.fresh.center.card.adapter;

import android.content.Context;

import lib.core.adapter.AdapterItem;

public abstract class ItemAdapterBase extends AdapterItem {

    public static final int TYPE_CARD = 0x00000001;
    public static final int TYPE_SPLIT = 0x00000002;
    public static final int TYPE_LOAD_MORE = 0x00000003;

    public Context mContext;

    public ItemAdapterBase(Context context) {
        this.mContext = context;
    }
}
