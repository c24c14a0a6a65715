/*
 * A ValueAnimator that carries a fixed Type tag, so one shared listener can tell which property
 * each animator drives. The constructor is private; the static factories are the only way to
 * create one. Each factory sets the float values, one interpolator chosen for that property and
 * the shared linear evaluator. Only the interpolator differs between factories, which is what
 * gives the motion its shape.
 */
package com.rt.market.fresh.search.anim;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * 购物车动画
 */
public final class RefreshAnimator extends ValueAnimator {
    public enum Type {
        POS_X,
        POS_Y,
        Z_ROTATE_1,
        SCALE,
        SCALE_CART,
        ALPHA
    }

    private final Type type;

    private RefreshAnimator(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    /**
     * Joins both listener interfaces so one object can be passed to both addListener and
     * addUpdateListener.
     */
    public interface RefreshAnimatorListener extends Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
    }

    public static ValueAnimator createPosXAnimator(float... values) {
        RefreshAnimator ra = new RefreshAnimator(Type.POS_X);
        ra.setFloatValues(values);
        ra.setInterpolator(RefreshInterpolator.LINEAR_INTERPOLATOR);
        ra.setEvaluator(RefreshEvaluator.EVALUATOR);
        return ra;
    }

    /**
     * Vertical motion uses the quadratic curve while x stays linear, so the path bends instead of
     * running straight.
     */
    public static ValueAnimator createPosYAnimator(float... values) {
        RefreshAnimator ra = new RefreshAnimator(Type.POS_Y);
        ra.setFloatValues(values);
        ra.setInterpolator(RefreshInterpolator.CONIC_INTERPOLATOR);
        ra.setEvaluator(RefreshEvaluator.EVALUATOR);
        return ra;
    }

    public static ValueAnimator createZRotateAnimator(float... values) {
        RefreshAnimator ra = new RefreshAnimator(Type.Z_ROTATE_1);
        ra.setFloatValues(values);
        ra.setInterpolator(RefreshInterpolator.ACCE_DECE_INTERPOLATOR);
        ra.setEvaluator(RefreshEvaluator.EVALUATOR);
        return ra;
    }

    public static ValueAnimator createScaleAnimator(float... values) {
        RefreshAnimator ra = new RefreshAnimator(Type.SCALE);
        ra.setFloatValues(values);
        ra.setInterpolator(RefreshInterpolator.LINEAR_INTERPOLATOR);
        ra.setEvaluator(RefreshEvaluator.EVALUATOR);
        return ra;
    }

    /**
     * The sine curve is 0 at both ends. Going 1.2 to 1.0, the cart reaches 1.0 at a quarter, 1.4
     * at three quarters and ends back at 1.2.
     */
    public static ValueAnimator createScaleCartAnimator(float... values) {
        RefreshAnimator ra = new RefreshAnimator(Type.SCALE_CART);
        ra.setFloatValues(values);
        ra.setInterpolator(RefreshInterpolator.SINE_CART_INTERPOLATOR);
        ra.setEvaluator(RefreshEvaluator.EVALUATOR);
        return ra;
    }

    public static ValueAnimator createAlphaAnimator(float... values) {
        RefreshAnimator ra = new RefreshAnimator(Type.ALPHA);
        ra.setFloatValues(values);
        ra.setInterpolator(RefreshInterpolator.LINEAR_INTERPOLATOR);
        ra.setEvaluator(RefreshEvaluator.EVALUATOR);
        return ra;
    }
}
