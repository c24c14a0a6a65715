/*
 * Runs a y-position animation and an alpha animation together as one set that drives a
 * DropDownHolder. The holder takes both the per-frame values and the set's start and end events.
 * State lives in one static field, so only one refresh animation is tracked at a time.
 */
package com.calmebex.market.anim.rebuy;

import android.util.Log;

import com.calmebex.market.view.DropDownHolder;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * 刷新动画的工具类，用来统一开始和统一取消刷新动画
 */
public final class RefreshAnimatorUtil {
    private final static String TAG = "RefreshAnimatorUtil";

    private static final boolean DEBUG = false;

    /**
     * Only the most recent set is kept; a new start cancels the previous set before replacing this
     * reference.
     */
    private static AnimatorSet animatorSet;

    private RefreshAnimatorUtil() {
    }

    /**
     * Index 0 of start and end is the y position and index 1 is the alpha, so both arrays need at
     * least two entries; isAccel picks ease-out over bounce for y only.
     */
    public static void startAnimations(final DropDownHolder holder, final float[] start,
                                       final float[] end, final long duration, final boolean isAccel) {
        final ValueAnimator yaxis = isAccel ? RefreshAnimator.createAccelPosY(start[0], end[0])
                : RefreshAnimator.createBouncePosY(start[0], end[0]);
        final ValueAnimator alpha = RefreshAnimator.createAccelAlpha(start[1], end[1]);
        yaxis.addUpdateListener(holder);
        alpha.addUpdateListener(holder);

        cancelAnimations();
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(yaxis, alpha);
        animatorSet.addListener(holder);

        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    /**
     * A set that has already finished is not running, so it is neither cancelled nor cleared here.
     */
    public static void cancelAnimations() {
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    private static void logDebug(final boolean DEBUG, final String TAG, final String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }

}
