package com.calmebex.market.view;

import android.content.Context;
import android.view.View;

/**
 * The market's count badge over a tab or order icon: the fresh module's badge, fed a number.
 * Counts over 99 show as "99+".
 */
public class BadgeView extends com.rt.market.fresh.common.view.BadgeView {

    private static final int MAX_COUNT = 99;

    public BadgeView(Context context, View target) {
        super(context, target);
    }

    public void setTextCount(int count) {
        setTextCount(count > MAX_COUNT ? MAX_COUNT + "+" : String.valueOf(count));
    }
}
