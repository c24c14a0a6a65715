/*
 * Builds float ValueAnimators for the refresh animation. Each one is tagged with a Type and paired
 * with a RefreshInterpolator curve and the shared linear RefreshEvaluator. Each factory makes a
 * new instance through the private constructor, loads the given keyframe values and returns it
 * typed as ValueAnimator, so a caller must cast the result to read getType. The tag lets one
 * listener registered on several animators tell which property an update belongs to.
 */
package com.calmebex.market.anim.search_list;

import android.util.Log;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

public final class RefreshAnimator extends ValueAnimator {

    /**
     * Joins the lifecycle listener and the per-frame update listener into one interface, so a
     * single object can be passed to both addListener and addUpdateListener.
     */
    public interface RefreshAnimatorListener extends Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
    }

    public static enum Type {
        POS_X,
        POS_Y,
        Z_ROTATE_0,
        Z_ROTATE_1,
        SCALE,
        SCALE_CART,
        ALPHA
    }


    /**
     * Set once at construction. It only labels the animator and does not change how values are
     * computed.
     */
    private final Type type;

    private RefreshAnimator(final Type type) {
        super();
        this.type = type;
    }

    /**
     * 获得平移动画
     */
    public static ValueAnimator createPosXAnimator(float... values) {
        ValueAnimator animator = new RefreshAnimator(Type.POS_X);
        animator.setFloatValues(values);
        animator.setInterpolator(RefreshInterpolator.LINEAR_INTERPOLATOR);
        animator.setEvaluator(RefreshEvaluator.EVALUATOR);
        return animator;
    }

    /**
     * 自由落地抛物线
     */
    public static ValueAnimator createPosYAnimator(float... values) {
        // Values go through the square of the time fraction, so with values 0 and 100 the output
        // at half the duration is 25: slow at first, then faster.
        ValueAnimator animator = new RefreshAnimator(Type.POS_Y);
        animator.setFloatValues(values);
        animator.setInterpolator(RefreshInterpolator.CONIC_INTERPOLATOR);
        animator.setEvaluator(RefreshEvaluator.EVALUATOR);
        return animator;
    }

    /**
     * Z轴转动（Sine）
     */
    public static ValueAnimator createZRotate0Animator(float... values) {
        // With values 0 and 90 the output starts at 45, because the curve gives 0.5 at fraction 0.
        // It then swings between 0 and 90 several times and ends at 90.
        ValueAnimator animator = new RefreshAnimator(Type.Z_ROTATE_0);
        animator.setFloatValues(values);
        animator.setInterpolator(RefreshInterpolator.SINE_INTERPOLATOR);
        animator.setEvaluator(RefreshEvaluator.EVALUATOR);
        return animator;
    }

    /**
     * Z轴转动（先加速后减速）
     */
    public static ValueAnimator createZRotate1Animator(float... values) {
        ValueAnimator animator = new RefreshAnimator(Type.Z_ROTATE_1);
        animator.setFloatValues(values);
        animator.setInterpolator(RefreshInterpolator.ACCE_DECE_INTERPOLATOR);
        animator.setEvaluator(RefreshEvaluator.EVALUATOR);
        return animator;
    }

    /**
     * 缩放（线性）
     */
    public static ValueAnimator createScaleAnimator(float... values) {
        ValueAnimator animator = new RefreshAnimator(Type.SCALE);
        animator.setFloatValues(values);
        animator.setInterpolator(RefreshInterpolator.LINEAR_INTERPOLATOR);
        animator.setEvaluator(RefreshEvaluator.EVALUATOR);
        return animator;
    }

    public static ValueAnimator createScaleCartAnimator(float... values) {
        // The sine-period curve comes back to the start value. With values 1 and 1.2 the output is
        // 1.2 at a quarter of the duration, 0.8 at three quarters, and 1 again at the end.
        ValueAnimator animator = new RefreshAnimator(Type.SCALE_CART);
        animator.setFloatValues(values);
        animator.setInterpolator(RefreshInterpolator.SINE_CART_INTERPOLATOR);
        animator.setEvaluator(RefreshEvaluator.EVALUATOR);
        return animator;
    }

    /**
     * 透明度（线性）
     */
    public static ValueAnimator createAlphaAnimator(float... values) {
        ValueAnimator animator = new RefreshAnimator(Type.ALPHA);
        animator.setFloatValues(values);
        animator.setInterpolator(RefreshInterpolator.LINEAR_INTERPOLATOR);
        animator.setEvaluator(RefreshEvaluator.EVALUATOR);
        return animator;
    }

    public Type getType() {
        return type;
    }


    private static void logDebug(final boolean debug, final String TAG, final String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }


}
