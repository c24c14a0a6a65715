/*
 * Starts a single scroller animation that drives a SecKillRecyclerView, which receives every value
 * update and lifecycle event, and cancels that animation on request.
 */
package com.calmebex.market.anim.seckill;

import com.calmebex.market.home.view.SecKillRecyclerView;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;

public final class SecKillViewAnimator {

    private SecKillViewAnimator() {
    }

    /**
     * The animator is wrapped in an AnimatorSet that is started here and returned as the handle
     * for cancelAnimation.
     */
    public static com.nineoldandroids.animation.Animator startScrollerAnimation(SecKillRecyclerView target, float start, float end, long duration3) {

        ValueAnimator animator0 = RefreshAnimator.createScroller(start, end);
        animator0.addUpdateListener(target);
        animator0.addListener(target);
        animator0.setDuration(duration3);
        final AnimatorSet animatorSet0 = new AnimatorSet();
        animatorSet0.play(animator0);
        animatorSet0.start();
        return animatorSet0;
    }


    /**
     * Null or idle animators are ignored.
     */
    public static void cancelAnimation(com.nineoldandroids.animation.Animator animator) {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }
}
