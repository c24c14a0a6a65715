/*
 * Value animator subclass that tags itself with a Type. createScroller returns one set up with
 * viscous-fluid easing and the linear scroller evaluator over the given floats.
 */
package com.calmebex.market.anim.seckill;

import com.nineoldandroids.animation.ValueAnimator;

public final class RefreshAnimator extends ValueAnimator {
    private final Type type;

    private RefreshAnimator(Type type) {
        super();
        this.type = type;
    }

    /**
     * The values go straight to setFloatValues, so two values give a run from start to end.
     */
    public static ValueAnimator createScroller(float... values) {
        ValueAnimator animator = new RefreshAnimator(Type.SCROLLER);
        animator.setFloatValues(values);
        animator.setInterpolator(RefreshInterpolator.VISCOUS_FLUID_INTERPOLATOR);
        animator.setEvaluator(RefreshEvaluator.SCROLLER_EVALUATOR);
        return animator;
    }

    public Type getType() {
        return type;
    }

    public enum Type {
        SCROLLER;
    }
}
