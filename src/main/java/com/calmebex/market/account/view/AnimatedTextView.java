/*
 * Forwards animation events to a callback and keeps a small key-value store on the view. The view
 * serves as both lifecycle and update listener for nineoldandroids animators and passes each event
 * to the registered IAnimationCallback, adding itself as the second argument. One callback can
 * then drive many of these views and tell them apart, while put/get let callers attach per-view
 * data such as start or end values.
 */
package com.calmebex.market.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.HashMap;
import java.util.Map;

/**
 * Events only arrive if the view is added to an animator with addListener and addUpdateListener.
 */
public class AnimatedTextView extends TextView implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

    /**
     * Holds any caller data under string keys; a repeated key replaces the earlier value, and get
     * returns null for a key never put.
     */
    private Map<String, Object> mCache = new HashMap<String, Object>();

    public AnimatedTextView(Context context) {
        this(context, null);
    }

    public AnimatedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimatedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * While this is null, every forwarded event is silently dropped.
     */
    private IAnimationCallback mCallback;

    /**
     * Each method matches an animator listener method and also receives the view that got the
     * event.
     */
    public interface IAnimationCallback {
        void onAnimationStart(Animator animation, AnimatedTextView textView);

        void onAnimationEnd(Animator animation, AnimatedTextView textView);

        void onAnimationCancel(Animator animation, AnimatedTextView textView);

        void onAnimationRepeat(Animator animation, AnimatedTextView textView);

        void onAnimationUpdate(ValueAnimator valueAnimator, AnimatedTextView textView);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (mCallback != null) {
            mCallback.onAnimationStart(animation, this);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (mCallback != null) {
            mCallback.onAnimationEnd(animation, this);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        if (mCallback != null) {
            mCallback.onAnimationCancel(animation, this);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        if (mCallback != null) {
            mCallback.onAnimationRepeat(animation, this);
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        if (mCallback != null) {
            mCallback.onAnimationUpdate(valueAnimator, this);
        }
    }

    public void put(String key, Object value) {
        mCache.put(key, value);
    }

    public Object get(String key) {
        return mCache.get(key);
    }

    /**
     * Replaces any earlier callback; passing null stops forwarding.
     */
    public void setCallback(IAnimationCallback callback) {
        this.mCallback = callback;
    }

}
