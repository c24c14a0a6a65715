package com.calmebex.market.home.helper;

import com.calmebex.market.home.fastmatch.HomeFragment;

/**
 * Home-page hooks for other parts: after a login or logout the home page reloads for the new
 * account.
 */
public class HomeHelper {

    public static void onAccountChanged() {
        HomeFragment.postRefreshEvent();
    }
}
