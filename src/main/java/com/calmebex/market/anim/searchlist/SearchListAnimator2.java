package com.calmebex.market.anim.searchlist;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;

public final class SearchListAnimator2 {
    private SearchListAnimator2() {

    }

    public static com.nineoldandroids.animation.Animator startSearchListAnimation(RefreshAnimator.AnimationTarget target,
                                                                  float xStart, float xEnd, float yStart, float yEnd,
                                                                  float rStart1, float rEnd1,
                                                                  float rStart2, float rEnd2,
                                                                  float rStart3, float rEnd3,
                                                                  float rStart4, float rEnd4, float rStart5,
                                                                  long duration1, long duration2, long duration3, long duration4, long duration5, long duration6) {
        // The resize and reposition runs go through an interim point 120 to the right and 100
        // above the start before heading to the end values.
        float xInterim = xStart + 120;
        float yInterim = yStart - 100;


        // One eighth of the first two durations combined, e.g. 400 and 400 give a 100 ms opening
        // phase.
        long duration_start = (duration1 + duration2) / 8;  //初始动画时间

        //resize
        ValueAnimator animator0 = RefreshAnimator.resize(xStart, xInterim);
        animator0.a(target);
        animator0.d(target);
        animator0.aE(duration_start);

        //repos
        ValueAnimator animator1 = RefreshAnimator.reposition(yStart, yInterim);
        animator1.a(target);
        animator1.d(target);
        animator1.aE(duration_start);

        //rotate
        ValueAnimator animator2 = RefreshAnimator.rotate(rStart2, rEnd2);
        animator2.a(target);
        animator2.d(target);
        animator2.aE(duration_start);


        //resize
        ValueAnimator animator4 = RefreshAnimator.resize(xInterim, xEnd);
        animator4.a(target);
        animator4.d(target);
        animator4.aE(duration1);

        //repos
        ValueAnimator animator5 = RefreshAnimator.reposition(yInterim, yEnd);
        animator5.a(target);
        animator5.d(target);
        animator5.aE(duration2);

        ValueAnimator animator3 = RefreshAnimator.scale(rStart1, rEnd1);
        animator3.a(target);
        animator3.d(target);
        animator3.aE(duration3);

        ValueAnimator animator6 = RefreshAnimator.rotate(rEnd2, rStart3);
        animator6.a(target);
        animator6.d(target);
        animator6.aE(duration4);

        ValueAnimator animator7 = RefreshAnimator.alpha(rEnd3, rStart4);
        animator7.a(target);
        animator7.d(target);
        animator7.aE(duration5);

        ValueAnimator animator8 = RefreshAnimator.skew(rEnd4, rStart5);
        animator8.a(target);
        animator8.d(target);
        animator8.aE(duration6);

        final AnimatorSet animatorSet0 = new AnimatorSet();
        // The three opening animators are registered together so they share the short opening
        // duration.
        animatorSet0.a(animator0, animator1, animator2);
        animatorSet0.b(animator0).d(animator4);
        // The main phase animators are registered as a group after the opening resize; the alpha
        // animator is attached separately.
        animatorSet0.a(animator4, animator5, animator3, animator6, animator8);
        animatorSet0.b(animator7).e(animator4);
        animatorSet0.start();
        return animatorSet0;
    }

    /**
     * Does nothing when the handle is null or the animation has already stopped, so it can be
     * called repeatedly.
     */
    public static void cancelAnimation(com.nineoldandroids.animation.Animator animator) {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }
}
