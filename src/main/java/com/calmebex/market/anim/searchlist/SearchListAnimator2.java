/*
 * Builds and starts a two-phase animation set whose value animators all send their updates and
 * lifecycle events to one callback target. The opening phase runs the first x move, the first y
 * move and the first scale together. When the opening x move ends, the main phase starts the
 * second x move, the second y move, the rotation, the second scale and the alpha together. The
 * cart-scale animator waits for the main x move to end. The returned set is the handle to pass to
 * cancelAnimation.
 */
package com.calmebex.market.anim.searchlist;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;

public final class SearchListAnimator2 {
    private SearchListAnimator2() {

    }

    /**
     * Returns the set already started. The x value runs xStart to xInterim to xEnd, and y runs
     * yStart to yInterim to yEnd, so each second stage starts where the first one stopped.
     */
    public static com.nineoldandroids.animation.Animator startSearchListAnimation(RefreshAnimator.RefreshAnimatorCallback target,
                                                                  float xStart, float xEnd, float yStart, float yEnd,
                                                                  float rStart1, float rEnd1,
                                                                  float rStart2, float rEnd2,
                                                                  float rStart3, float rEnd3,
                                                                  float rStart4, float rEnd4, float rStart5,
                                                                  long duration1, long duration2, long duration3, long duration4, long duration5, long duration6) {
        // Fixed offsets from the start point: xStart 0 and yStart 500 give an interim point of
        // (120, 400).
        float xInterim = xStart + 120;
        float yInterim = yStart - 100;


        // Integer division truncates: duration1 400 and duration2 420 give 820 / 8 = 102 ms.
        long duration_start = (duration1 + duration2) / 8;  //初始动画时间

        //resize
        ValueAnimator animator0 = RefreshAnimator.createPosX(xStart, xInterim);
        animator0.addUpdateListener(target);
        animator0.addListener(target);
        animator0.setDuration(duration_start);

        //repos
        ValueAnimator animator1 = RefreshAnimator.createConicPosY(yStart, yInterim);
        animator1.addUpdateListener(target);
        animator1.addListener(target);
        animator1.setDuration(duration_start);

        //scale
        ValueAnimator animator2 = RefreshAnimator.createScale(rStart2, rEnd2);
        animator2.addUpdateListener(target);
        animator2.addListener(target);
        animator2.setDuration(duration_start);


        //resize
        ValueAnimator animator4 = RefreshAnimator.createPosX(xInterim, xEnd);
        animator4.addUpdateListener(target);
        animator4.addListener(target);
        animator4.setDuration(duration1);

        //repos
        ValueAnimator animator5 = RefreshAnimator.createConicPosY(yInterim, yEnd);
        animator5.addUpdateListener(target);
        animator5.addListener(target);
        animator5.setDuration(duration2);

        ValueAnimator animator3 = RefreshAnimator.createRotate1(rStart1, rEnd1);
        animator3.addUpdateListener(target);
        animator3.addListener(target);
        animator3.setDuration(duration3);

        // Starts from rEnd2, the value animator2 ended on, so the second scale continues without a
        // jump.
        ValueAnimator animator6 = RefreshAnimator.createScale(rEnd2, rStart3);
        animator6.addUpdateListener(target);
        animator6.addListener(target);
        animator6.setDuration(duration4);

        ValueAnimator animator7 = RefreshAnimator.createScaleCart(rEnd3, rStart4);
        animator7.addUpdateListener(target);
        animator7.addListener(target);
        animator7.setDuration(duration5);

        ValueAnimator animator8 = RefreshAnimator.createAlpha(rEnd4, rStart5);
        animator8.addUpdateListener(target);
        animator8.addListener(target);
        animator8.setDuration(duration6);

        final AnimatorSet animatorSet0 = new AnimatorSet();
        animatorSet0.playTogether(animator0, animator1, animator2);
        animatorSet0.play(animator0).before(animator4);
        // The main phase animators are registered as a group after the opening x move; the cart
        // animator follows it separately.
        animatorSet0.playTogether(animator4, animator5, animator3, animator6, animator8);
        // With duration_start 102 and duration1 400, this starts about 502 ms after start().
        animatorSet0.play(animator7).after(animator4);
        animatorSet0.start();
        return animatorSet0;
    }

    /**
     * Does nothing for null or for an animator that is not running, so it can be called after the
     * set has finished.
     */
    public static void cancelAnimation(com.nineoldandroids.animation.Animator animator) {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }
}
