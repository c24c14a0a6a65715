/*
 * An AutoCompleteTextView that passes its focus, text, key, touch and enabled-state events to one
 * optional InputCallback, and can shake itself sideways. The constructors call init, which
 * registers the view as its own focus, text and key listener, so each hook is a single place that
 * forwards to the callback. Every forward checks for null, so events are dropped until setCallback
 * supplies a callback. beforeTextChanged and onTextChanged share the textChangePending flag to
 * pass each text change on once.
 */
package com.calmebex.market.order.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AutoCompleteTextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

public class SubmitOrderAutoCompleteTextView extends AutoCompleteTextView
        implements TextWatcher, OnFocusChangeListener, OnKeyListener,
        Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener{


    private Drawable clearIcon;
    private InputCallback callback;
    /**
     * Set by beforeTextChanged and cleared by the first onTextChanged that forwards, so the second
     * onTextChanged call for the same edit finds it false and is skipped.
     */
    private boolean textChangePending;

    public SubmitOrderAutoCompleteTextView(Context context) {
        this(context, null);
    }

    public SubmitOrderAutoCompleteTextView(Context context,
                                           AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public SubmitOrderAutoCompleteTextView(Context context, AttributeSet attrs,
                                           int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        if (null != callback)
            callback.onVisibilityChanged(this, INVISIBLE);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
        setOnKeyListener(this);
    }


    /**
     * Enabling or disabling is reported through onFocusChanged with the new enabled value as the
     * focused argument.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (null != callback)
            callback.onFocusChanged(this, enabled);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (null != callback) {
            callback.onFocusChange(v, hasFocus);
        }
    }

    /**
     * Runs twice for each change, as the view's own hook and as the watcher registered in init;
     * only the first run after beforeTextChanged reaches the callback.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (null != callback && textChangePending) {
            textChangePending = false;
            callback.onTextChanged2(this, s, start, before, count);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        textChangePending = true;
        if (null != callback)
            callback.onBeforeTextChanged(this, s, start, count, after);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (null != callback)
            callback.onAfterTextChanged(this, editable);
    }


    /**
     * The visibility callback fires before the animation starts, so a listener can hide anything
     * tied to the field while it moves.
     */
    public void shake() {
        if (null != callback)
            callback.onVisibilityChanged(this, INVISIBLE);
        startAnimation(createShakeAnimation(5));
    }

    private Animation createShakeAnimation(int counts) {
        // Moves from 0 to 5 pixels right; CycleInterpolator(5) turns this into five back-and-forth
        // swings over 500 ms, ending at the start position.
        Animation animation = new TranslateAnimation(0, 5, 0, 0);
        animation.setInterpolator(new CycleInterpolator(counts));
        animation.setDuration(500);
        return animation;
    }

    @Override
    public void onAnimationStart(Animator arg0) {

    }

    /**
     * Puts the translation back to 0 at the end of any animator that reports to this listener, so
     * the view returns to its laid-out position.
     */
    @Override
    public void onAnimationEnd(Animator arg0) {
        ViewHelper.setTranslationX(this, 0);
    }

    /**
     * Cancelling also resets translation, so a cut-short animation does not leave the view offset.
     */
    @Override
    public void onAnimationCancel(Animator arg0) {
        ViewHelper.setTranslationX(this, 0);
    }

    @Override
    public void onAnimationRepeat(Animator arg0) {
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values; any other type fails this cast.
        float value = (Float) animation.getAnimatedValue();
        ViewHelper.setTranslationX(this, value);
    }



    public interface InputCallback {
        void onVisibilityChanged(SubmitOrderAutoCompleteTextView v,
                                 int visibility);

        void onKey2(SubmitOrderAutoCompleteTextView v, int keyCode,
                    KeyEvent event);

        void onAfterTextChanged(SubmitOrderAutoCompleteTextView v,
                                Editable editable);

        void onTextChanged2(SubmitOrderAutoCompleteTextView v,
                            CharSequence s, int start, int before, int count);

        void onBeforeTextChanged(SubmitOrderAutoCompleteTextView v,
                                 CharSequence s, int start, int count, int after);

        void onFocusChanged(SubmitOrderAutoCompleteTextView v,
                            boolean focused);

        void onTouch(AutoCompleteTextView v);

        void onFocusChange(View v, boolean hasFocus);
    }



    public void setCallback(InputCallback callback) {
        this.callback = callback;
    }

    /**
     * The cast holds because init registers this listener on this view. Returning false leaves the
     * key unconsumed, so normal key handling still runs.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (null != callback)
            callback.onKey2((SubmitOrderAutoCompleteTextView) v, keyCode, event);
        return false;
    }

    /**
     * Reports the visibility for the view passed in, not necessarily this one: true maps to
     * VISIBLE and false to INVISIBLE.
     */
    public void setFocusVisibility(SubmitOrderAutoCompleteTextView editText, boolean show) {
        if (null != callback)
            callback.onVisibilityChanged(editText, show ? VISIBLE : INVISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN notifies the callback. Every event still goes to super, so cursor
        // placement and the dropdown keep working.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (null != callback)
                    callback.onTouch(this);
                break;
        }
        return super.onTouchEvent(event);
    }
}
