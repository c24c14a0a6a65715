/*
 * Shared base for coupon rows, holding the Context used to inflate layouts and the view type
 * constants each subclass returns.
 */
package com.rt.market.fresh.center.coupon.item;

import android.content.Context;

import lib.core.recycler.RecyclerItem;

public abstract class BaseCouponItem extends RecyclerItem {

    public static final int TYPE_COUPON = 1;
    public static final int TYPE_GIFT = 2;
    public static final int TYPE_SPLIT = 3;
    public Context mContext;

    public BaseCouponItem(Context context) {
        mContext = context;
    }
}
