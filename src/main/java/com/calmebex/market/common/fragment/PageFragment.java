package com.calmebex.market.common.fragment;

import android.annotation.SuppressLint;

import com.calmebex.market.common.category.TitleBarFragment;

/**
 * A page's title bar: its title and the back button.
 */
@SuppressLint("ValidFragment")
public class PageFragment extends TitleBarFragment {

    public PageFragment() {
        super();
    }

    public PageFragment(int titleResId) {
        super(titleResId);
    }
}
