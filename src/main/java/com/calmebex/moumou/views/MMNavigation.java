package com.calmebex.moumou.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * The chat screens' title bar: each screen puts its own bar layout in with setLayout.
 */
public class MMNavigation extends FrameLayout {

    public MMNavigation(Context context) {
        super(context);
    }

    public MMNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the bar's content with the given layout.
     */
    public void setLayout(int layoutId) {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }
}
