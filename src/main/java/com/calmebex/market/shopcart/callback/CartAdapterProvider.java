package com.calmebex.market.shopcart.callback;

import android.content.Context;

import com.calmebex.market.shopcart.adapter.CartAdapter;

/**
 * Supplies the CartAdapter for a given Context, so callers don't build the adapter themselves.
 */
public interface CartAdapterProvider {
    CartAdapter createAdapter(Context context);
}
