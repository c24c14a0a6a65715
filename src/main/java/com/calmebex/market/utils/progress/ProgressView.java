/*
 * Base view for animated progress indicators. The constructor builds an AnimatorSet and a
 * name-keyed animator map, then calls the subclass's setupAnimators, which registers animators
 * through addAnimator and wires listeners. Animation starts on attach and ends on detach. Each
 * update invalidates the view, so onDraw hands every frame to drawContent.
 */
package com.calmebex.market.utils.progress;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class ProgressView extends View
        implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener, Animatable {

    private AnimatorSet animatorSet;
    /**
     * Maps each name to all animators added under it, in the order they were added.
     */
    private Map<String, List<PropertyAnimator>> animatorsByName;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        animatorsByName = new HashMap<String, List<PropertyAnimator>>();
        animatorSet = new AnimatorSet();

        // Called before subclass fields and constructor bodies run, so implementations must not
        // rely on their own instance state.
        setupAnimators(animatorSet);
    }

    protected abstract void setupAnimators(AnimatorSet animatorSet);

    @Override
    public void start() {
        // The isStarted guard makes repeated start calls no-ops instead of restarting the set.
        if (!animatorSet.isStarted()) {
            animatorSet.start();
        }
    }

    @Override
    public void stop() {
        if (animatorSet.isStarted()) {
            // end() moves the animators to their final values, whereas cancel() leaves them at
            // their current ones.
            animatorSet.end();
        }
    }

    @Override
    public void cancel(){
        if(animatorSet.isRunning()){
            animatorSet.cancel();
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Schedules a redraw so drawContent reads the new animated values.
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping before detaching keeps the infinite animators from continuing to invalidate a
        // view that is off-window.
        stop();

        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawContent(canvas);
    }

    protected abstract void drawContent(Canvas canvas);

    /**
     * Returns null for a key that was never registered.
     */
    protected List<PropertyAnimator> getAnimators(String key) {
        return animatorsByName.get(key);
    }

    protected void addAnimator(PropertyAnimator animator) {
        // Animators sharing a name are appended to the same list; re-putting an existing list just
        // stores the same reference again.
        List<PropertyAnimator> animators = animatorsByName.get(animator.getName());

        if (animators == null) {
            animators = new LinkedList<PropertyAnimator>();
        }

        animators.add(animator);
        animatorsByName.put(animator.getName(), animators);
    }

    /**
     * A ValueAnimator tagged with a lookup name and a Property; the Property is only stored and
     * returned here.
     */
    public static final class PropertyAnimator extends ValueAnimator {
        private String name;
        private Property property;

        public PropertyAnimator(String name, Property property) {
            this.name = name;
            this.property = property;
        }

        public String getName() {
            return name;
        }

        public Property getProperty() {
            return property;
        }
    }

}
