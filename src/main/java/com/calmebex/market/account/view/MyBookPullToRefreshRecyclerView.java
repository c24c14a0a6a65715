package com.calmebex.market.account.view;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

/**
 * The pull-to-refresh list of the booking (appointment) screen, declared in its layout.
 */
public class MyBookPullToRefreshRecyclerView extends PullToRefreshRecyclerView {

    public MyBookPullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public MyBookPullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
