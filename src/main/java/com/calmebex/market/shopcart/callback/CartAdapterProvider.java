package com.calmebex.market.shopcart.callback;

import android.content.Context;

import com.calmebex.market.shopcart.adapter.SpecListAdapter;

/**
 * Supplies the specification list adapter for a given Context, so callers don't build the adapter
 * themselves.
 */
public interface CartAdapterProvider {
    SpecListAdapter createAdapter(Context context);
}
