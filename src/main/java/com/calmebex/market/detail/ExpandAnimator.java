/*
 * Resizes a view's layout params by a pixel offset, growing the width in step with the height so
 * the original aspect ratio is kept. It also plays an overshooting animation that scrolls another
 * view. expand records the original size and sets currentHeight, and startScrollAnimation then
 * uses currentHeight for its start value and its duration. When that animation ends, it sends
 * message 428 to the caller's handler.
 */
package com.calmebex.market.detail;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;

public class ExpandAnimator {

    private int originWidth;
    private int originHeight;

    private int currentHeight;

    private float widthRatio;

    private View view;

    private float density;

    public ExpandAnimator(Context context, View view) {
        this.view = view;
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * The original size and ratio are captured the first time, while their fields are still zero.
     * Later offsets are measured from those originals rather than added up. For example, from 200
     * wide by 100 high (ratio 2), an offset of 30 gives 130 high by 260 wide.
     */
    private void applyExpansion(int offsetDistance) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (originHeight == 0) {
            originHeight = params.height;
        }
        if (originWidth == 0) {
            originWidth = params.width;
        }
        if (widthRatio == 0) {
            widthRatio = (float) originWidth / originHeight;
        }

        currentHeight = originHeight + offsetDistance;
        float currentWidth = originWidth + offsetDistance * widthRatio;

        params.height = currentHeight;
        params.width = (int) currentWidth;

        view.setLayoutParams(params);
    }

    /**
     * Last animated value; each update scrolls by the change from this value.
     */
    private int lastTranslationY;

    public void expand(int offsetDistance) {
        applyExpansion(offsetDistance);
    }


    public void startScrollAnimation(final View scrollView, final Handler handler) {
        // The keyframes start at the expansion amount (currentHeight - originHeight), overshoot to
        // 50, swing to -30 and settle at 0.
        ValueAnimator animator = ObjectAnimator.ofPropertyValuesHolder(ExpandAnimator.this,
                PropertyValuesHolder.ofInt("translationY", currentHeight - originHeight, 50, -30, 0));
        // The duration in ms equals the current height in dp, so 300 px at density 3 lasts 100 ms.
        animator.setDuration((long) (currentHeight / density));
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // The steps add up to the start value minus 0, so over the whole run the scroll
                // view moves by exactly the expansion amount.
                int endY = (Integer) animator.getAnimatedValue();
                // Scrolls by the change between successive values. The first step scrolls nothing,
                // since lastTranslationY starts at the start value.
                scrollView.scrollBy(0, lastTranslationY - endY);
                lastTranslationY = endY;
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Signals the end of the animation to the handler as message 428; how that is
                // handled depends on the handler passed in.
                handler.sendEmptyMessage(428);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // Must equal the first keyframe and be set before start, so that the first update scrolls
        // by zero.
        lastTranslationY = currentHeight - originHeight;
        animator.start();
    }
}
