package com.calmebex.market.shopcart.fragment;

import android.view.View;

import com.calmebex.market.shopcart.a.FloatCartFragment;

/**
 * The floating cart of a merchandise list: its badge counts the cart, a click opens it, and the
 * list's items fly to its icon.
 */
public class ShopCartFragment extends FloatCartFragment {

    public View getCartView() {
        return getCartIcon();
    }
}
