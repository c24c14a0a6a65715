/*
 * Starts and stops the horizontal cycle effect on the order text field. The field receives frame
 * updates and lifecycle events from a cycle animator. That animator runs inside a newly started
 * AnimatorSet, which is returned to the caller for later cancellation.
 */
package com.calmebex.market.anim.order;

import android.util.Log;

import com.calmebex.market.order.view.SubmitOrderAutoCompleteTextView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;

public final class RefreshAnimatorUtil {

    private final static String TAG = "RefreshAnimatorUtil";

    private final static boolean DEBUG = false;

    private RefreshAnimatorUtil() {
    }


    public static Animator startRefreshAnimation(SubmitOrderAutoCompleteTextView securableView,
                                         float src, float dst, long duration) {

        // With src 0 and dst 10, the value swings between -10 and 10 five times and ends back at
        // 0, because the cycle curve returns to zero.
        ValueAnimator verticalCycleAnimator = RefreshAnimator.createHorizontalCycle(src,
                dst);
        verticalCycleAnimator.addUpdateListener(securableView);
        verticalCycleAnimator.addListener(securableView);
        verticalCycleAnimator.setDuration(duration);

        AnimatorSet animateSet = new AnimatorSet();
        animateSet.play(verticalCycleAnimator);
        animateSet.start();

        return animateSet;
    }


    /**
     * Only a running, non-null animator is cancelled; null and idle ones are ignored.
     */
    public static void cancelAnimation(Animator valueAnimator) {
        if (null != valueAnimator && valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }
    }

    private static void logDebug(boolean enable, String tag, String msg) {
        if (enable) {
            Log.d(tag, msg);
        }
    }

}
