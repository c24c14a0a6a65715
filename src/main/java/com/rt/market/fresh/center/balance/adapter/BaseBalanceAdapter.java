/*
 * Shared base for the wallet list rows. It holds the Context used for inflation and resources,
 * plus the view-type codes that each subclass returns from getViewType.
 */
package com.rt.market.fresh.center.balance.adapter;

import android.content.Context;

import lib.core.adapter.AdapterItem;

/**
 * 钱包明细 Base Adapter
 */
public abstract class BaseBalanceAdapter extends AdapterItem {
    /**
     * The codes are 0, 1, 2 and 4, skipping 3, and each value must stay distinct across the
     * subclasses.
     */
    protected static final int TYPE_ACCOUNT = 0;
    protected static final int TYPE_TITLE = 1;
    protected static final int TYPE_DETAIL = 2;
    protected static final int TYPE_FOOTER = 4;
    protected Context mContext;

    public BaseBalanceAdapter(Context context) {
        this.mContext = context;
    }
}
