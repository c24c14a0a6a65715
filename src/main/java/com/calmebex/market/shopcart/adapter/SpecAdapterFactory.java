/*
 * Implements CartAdapterProvider by returning a new, empty SpecListAdapter for the given context
 * on each call.
 */
package com.calmebex.market.shopcart.adapter;

import android.content.Context;

import com.calmebex.market.shopcart.callback.CartAdapterProvider;

public class SpecAdapterFactory implements CartAdapterProvider {
    @Override
    public SpecListAdapter createAdapter(Context context) {
        return new SpecListAdapter(context);
    }
}
