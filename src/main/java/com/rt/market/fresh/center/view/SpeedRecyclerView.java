/*
 * Caps fling speed on both axes at 8000 pixels per second in either direction before handing the
 * fling to RecyclerView.
 */
package com.rt.market.fresh.center.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class SpeedRecyclerView extends RecyclerView {

    private static final float SCROLL_FACTOR = 0.5f;

    private static final int MAX_VELOCITY = 8000;

    public SpeedRecyclerView(Context context) {
        super(context);
    }

    public SpeedRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeedRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        velocityX = clampVelocity(velocityX);
        velocityY = clampVelocity(velocityY);
        return super.fling(velocityX, velocityY);
    }

    private int clampVelocity(int velocity) {
        // For example, 12000 becomes 8000, -9500 becomes -8000, 3000 stays as it is, and 0 stays 0
        // through the Math.max branch.
        return velocity > 0 ? Math.min(velocity, MAX_VELOCITY) : Math.max(velocity, -MAX_VELOCITY);
    }
}
