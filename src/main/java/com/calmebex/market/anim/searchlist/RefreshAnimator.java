/*
 * Builds float animators tagged with one of seven Type values, so a single RefreshAnimatorCallback
 * can route each frame's value to the matching view property; the fly listener in
 * SearchListAnimator is one such callback. Every factory shares the one linear RefreshEvaluator
 * and differs only by its Type and its RefreshInterpolator curve. The curve decides how the given
 * values are reached. For the full-sine curve it also decides that the final value is the start
 * rather than the end.
 */
package com.calmebex.market.anim.searchlist;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * 带类型标记的刷新动画
 */
public final class RefreshAnimator extends ValueAnimator {

    /**
     * Set only by the private constructor and read back by listeners through getType.
     */
    private final Type type;

    private RefreshAnimator(final Type type) {
        this.type = type;
    }

    /**
     * @param values 动画的起始值和结束值
     */
    public static ValueAnimator createPosX(final float... values) {
        // Linear, so x changes at a steady rate.
        final ValueAnimator animator = new RefreshAnimator(Type.POS_X);
        animator.setFloatValues(values);
        animator.setInterpolator(RefreshInterpolator.LINEAR_INTERPOLATOR);
        animator.setEvaluator(RefreshEvaluator.EVALUATOR);
        return animator;
    }

    /**
     * @param values 动画的起始值和结束值
     */
    public static ValueAnimator createConicPosY(final float... values) {
        // Quadratic curve: paired with the linear x animator over the same time, the point traces
        // a parabola.
        final ValueAnimator animator = new RefreshAnimator(Type.POS_Y);
        animator.setFloatValues(values);
        animator.setInterpolator(RefreshInterpolator.CONIC_INTERPOLATOR);
        animator.setEvaluator(RefreshEvaluator.EVALUATOR);
        return animator;
    }

    /**
     * @param values 动画的起始值和结束值
     */
    public static ValueAnimator createRotate0(final float... values) {
        final ValueAnimator animator = new RefreshAnimator(Type.Z_ROTATE_0);
        animator.setFloatValues(values);
        animator.setInterpolator(RefreshInterpolator.LINEAR_INTERPOLATOR);
        animator.setEvaluator(RefreshEvaluator.EVALUATOR);
        return animator;
    }

    /**
     * @param values 动画的起始值和结束值
     */
    public static ValueAnimator createRotate1(final float... values) {
        // Same kind of rotation as createRotate0, but eased in and out by the platform
        // accelerate-decelerate curve.
        final ValueAnimator animator = new RefreshAnimator(Type.Z_ROTATE_1);
        animator.setFloatValues(values);
        animator.setInterpolator(RefreshInterpolator.ACCE_DECE_INTERPOLATOR);
        animator.setEvaluator(RefreshEvaluator.EVALUATOR);
        return animator;
    }

    /**
     * @param values 动画的起始值和结束值
     */
    public static ValueAnimator createScale(final float... values) {
        final ValueAnimator animator = new RefreshAnimator(Type.SCALE);
        animator.setFloatValues(values);
        animator.setInterpolator(RefreshInterpolator.LINEAR_INTERPOLATOR);
        animator.setEvaluator(RefreshEvaluator.EVALUATOR);
        return animator;
    }

    /**
     * @param values 动画的起始值和结束值
     */
    public static ValueAnimator createScaleCart(final float... values) {
        // The full-sine curve is back at 0 at the end, so the final value equals the start. With
        // values 1 and 1.2 the value is 1.2 at a quarter, 0.8 at three quarters and 1 at the end.
        final ValueAnimator animator = new RefreshAnimator(Type.SCALE_CART);
        animator.setFloatValues(values);
        animator.setInterpolator(RefreshInterpolator.SINE_CART_INTERPOLATOR);
        animator.setEvaluator(RefreshEvaluator.EVALUATOR);
        return animator;
    }

    /**
     * @param values 动画的起始值和结束值
     */
    public static ValueAnimator createAlpha(final float... values) {
        final ValueAnimator animator = new RefreshAnimator(Type.ALPHA);
        animator.setFloatValues(values);
        animator.setInterpolator(RefreshInterpolator.LINEAR_INTERPOLATOR);
        animator.setEvaluator(RefreshEvaluator.EVALUATOR);
        return animator;
    }

    public Type getType() {
        return type;
    }

    public static enum Type {
        /**
         * x 轴位置
         */
        POS_X,
        /**
         * y 轴位置
         */
        POS_Y,
        /**
         * z 轴旋转
         */
        Z_ROTATE_0,
        /**
         * z 轴旋转
         */
        Z_ROTATE_1,
        /**
         * 缩放
         */
        SCALE,
        /**
         * 缩放
         */
        SCALE_CART,
        /**
         * 透明渐变
         */
        ALPHA;
    }

    /**
     * Combines lifecycle and per-frame callbacks so one object can be added as both kinds of
     * listener.
     */
    public static interface RefreshAnimatorCallback extends Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
    }
}
