/*
 * Runs show and hide animations on a view with NineOldAndroids property animators. One instance
 * keeps the last show and last hide animator, so starting one direction cancels the other. fadeIn
 * acts only on a view that is not shown, while scaleOut and fadeOut always run and set the view
 * GONE when they end. Durations are in milliseconds.
 */
package com.calmebex.market.utils;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

public class FadeScaleAnimator {

    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;

    public void fadeIn(final View view,int time) {
        // Cancelling a property animator also fires its end listener. A running hide therefore
        // sets the view GONE here, and the isShown check below then fades it back in.
        if (hideAnimator!=null){
            hideAnimator.cancel();
        }
        // isShown is also false when an ancestor is hidden or the view is detached.
        if (!view.isShown()) {
            view.setVisibility(View.VISIBLE);
            PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
            // scaleOut leaves scaleX and scaleY at 1.5, so these holders reset both to 1 while
            // alpha rises.
            PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.0f);
            PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.0f);
            showAnimator = ObjectAnimator.ofPropertyValuesHolder(view,alphaHolder,scaleXHolder,scaleYHolder).setDuration(time);
            showAnimator.start();
        }
    }

    public void scaleOut(final View view,int time){
        if (showAnimator!=null)
        showAnimator.cancel();
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
        // Scale jumps to 0.85 and grows to 1.5 while alpha falls, decelerating toward the end.
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 0.85f, 1.5f);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 0.85f, 1.5f);
        hideAnimator = ObjectAnimator.ofPropertyValuesHolder(view,alphaHolder,scaleXHolder,scaleYHolder).setDuration(time);
        hideAnimator.setInterpolator(new DecelerateInterpolator());
        hideAnimator.start();
        // The listener is added after start, but it still receives the end callback, which arrives
        // on a later frame.
        hideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Fades alpha only and leaves scale untouched.
     */
    public void fadeOut(final View view,int time){
        if (showAnimator!=null)
        showAnimator.cancel();
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
        hideAnimator = ObjectAnimator.ofPropertyValuesHolder(view,alphaHolder).setDuration(time);
        hideAnimator.setInterpolator(new DecelerateInterpolator());
        hideAnimator.start();
        hideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


}
