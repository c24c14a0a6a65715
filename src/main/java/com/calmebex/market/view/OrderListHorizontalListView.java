package com.calmebex.market.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calmebex.moumou.views.MMOrderListHorizontalListView;

/**
 * The product pictures of an order package side by side: the chat module's row of adapter views.
 */
public class OrderListHorizontalListView extends MMOrderListHorizontalListView {

    public OrderListHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
