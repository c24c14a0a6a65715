/*
 * Starts and stops the coupon view's vertical bounce. startRefreshAnimation builds a bounce
 * animator through RefreshAnimator and registers the view for its frame updates and lifecycle
 * events. It then wraps the animator in a started AnimatorSet and returns that set, which is what
 * to pass to cancelAnimation later.
 */
package com.calmebex.market.anim.coupon;

import android.util.Log;

import com.calmebex.market.view.CouponSecurableView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;

public final class RefreshAnimatorUtil {

    private final static String TAG = "RefreshAnimatorUtil";

    private final static boolean DEBUG = false;

    private RefreshAnimatorUtil() {
    }

    public static Animator startRefreshAnimation(CouponSecurableView securableView, float src, float dst,
                                         long duration) {

        ValueAnimator verticalBounceAnimator = RefreshAnimator.createVerticalBounce(src, dst);
        verticalBounceAnimator.addUpdateListener(securableView);
        verticalBounceAnimator.addListener(securableView);
        // Set before start; the duration covers each single pass, so the three passes take three
        // times this long.
        verticalBounceAnimator.setDuration(duration);

        AnimatorSet animateSet = new AnimatorSet();
        animateSet.play(verticalBounceAnimator);
        animateSet.start();

        return animateSet;
    }

    /**
     * Skips null and animators that are not running, so repeated calls do nothing.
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
