/*
 * A footer view that inflates the load-more layout into itself and shows one of two children: a
 * loading row or a no-more-data row. showLoading and showNoMore each make one child visible and
 * hide the other. mFlag remembers the last state, so a repeated call returns without touching
 * visibility.
 */
package com.calmebex.moumou.main.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.calmebex.moumou.AppResources;

public class MMFooterView extends FrameLayout {

    public final static int stateLoading = 1;
    public final static int stateNoMore = 2;
    /**
     * Starts at -1, which matches neither state, so the first showLoading or showNoMore always
     * applies its change.
     */
    private int mFlag = -1;
    private View noMoreDataLayout;
    private View loadingLayout;

    /**
     * All three constructors inflate the same layout with this view as parent and look up both
     * children, which the show methods then dereference.
     */
    public MMFooterView(Context context) {
        super(context);
        View loadmoreView = View.inflate(context, AppResources.LayoutIds.mm_item_load_more, this);
        noMoreDataLayout = loadmoreView.findViewById(AppResources.ViewIds.no_more_data_layout);
        loadingLayout = loadmoreView.findViewById(AppResources.ViewIds.item_loading_layout);
    }

    public MMFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View loadmoreView = View.inflate(context, AppResources.LayoutIds.mm_item_load_more, this);
        noMoreDataLayout = loadmoreView.findViewById(AppResources.ViewIds.no_more_data_layout);
        loadingLayout = loadmoreView.findViewById(AppResources.ViewIds.item_loading_layout);
    }

    public MMFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View loadmoreView = View.inflate(context, AppResources.LayoutIds.mm_item_load_more, this);
        noMoreDataLayout = loadmoreView.findViewById(AppResources.ViewIds.no_more_data_layout);
        loadingLayout = loadmoreView.findViewById(AppResources.ViewIds.item_loading_layout);
    }

    public void showLoading() {
        if (mFlag == stateLoading)
            return;
        mFlag = stateLoading;
        loadingLayout.setVisibility(View.VISIBLE);
        noMoreDataLayout.setVisibility(View.GONE);
    }

    public void showNoMore() {
        if (mFlag == stateNoMore) {
            return;
        }
        mFlag = stateNoMore;
        noMoreDataLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }
}
