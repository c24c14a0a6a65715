/*
 * An EditText that turns its own focus, text, key and enabled-state events into calls on a
 * SubmitOrderTextCallback, and can shake itself sideways. init runs from the constructor and
 * registers the view as its own focus, text and key listener, so whatever callback is later set
 * through setCallback receives those events. Each forwarding method skips the call while no
 * callback is set. A textChangePending flag, raised in beforeTextChanged and lowered in
 * onTextChanged, limits the text-changed callback to one call per edit. Icon visibility is never
 * changed here but requested from the callback.
 */
package com.calmebex.market.order.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

public class SubmitOrderAutoCompleteTextView extends EditText implements TextWatcher, View.OnFocusChangeListener, View.OnKeyListener, Animator.AnimatorListener,
        ValueAnimator.AnimatorUpdateListener {

    private SubmitOrderTextCallback callback;
    private Drawable drawable;
    private boolean textChangePending;

    public SubmitOrderAutoCompleteTextView(Context context) {
        this(context, null);
    }

    /**
     * Both shorter constructors fall through to the three-argument one with the platform
     * editTextStyle attribute, so the view gets standard EditText styling whether it is built in
     * code or inflated.
     */
    public SubmitOrderAutoCompleteTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public SubmitOrderAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        if (callback != null) {
            callback.setIconVisibility(this, INVISIBLE);
        }
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
        setOnKeyListener(this);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The platform state changes first, so the callback sees the view already enabled or
        // disabled.
        super.setEnabled(enabled);
        if (callback != null) {
            callback.setEnabledState(this, enabled);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (callback != null) {
            callback.onFocusChange(view, hasFocus);
        }
    }

    /**
     * Runs twice for each change, as the view's own hook and as the watcher registered in init;
     * only the first run after beforeTextChanged reaches the callback.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (callback != null && textChangePending) {
            textChangePending = false;
            callback.onTextChangedCallback(this, s, start, before, count);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Raised on every edit, whether or not a callback is set; onTextChanged lowers it on its
        // first forwarded run.
        textChangePending = true;
        if (callback != null) {
            callback.onTextBeforeChanged(this, s, start, count, after);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Forwarded on every call, with no flag like the one onTextChanged uses.
        if (callback != null) {
            callback.onTextAfterChanged(this, editable);
        }
    }

    public void shake() {
        if (callback != null) {
            callback.setIconVisibility(this, INVISIBLE);
        }
        startAnimation(createShakeAnimation(5));
    }

    private Animation createShakeAnimation(int counts) {
        // Moves the view between rest and 5 pixels right, but CycleInterpolator(counts) follows
        // sin(2π·counts·t), so it also swings 5 pixels left. With counts 5 over 500ms, at 50ms
        // sin(π/2)=1 gives +5px, at 150ms the offset is −5px, and at 500ms sin(10π)=0 puts it back
        // at rest.
        Animation translateAnimation = new TranslateAnimation(0, 5, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(500);
        return translateAnimation;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Resets the offset so the view settles at its layout position even if the animator stops
        // partway.
        ViewHelper.setTranslationX(this, 0.0f);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // Same reset as onAnimationEnd, for a cancelled run.
        ViewHelper.setTranslationX(this, 0.0f);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Uses the animator's current value as the X offset in pixels, so the animator must
        // produce Float values or the cast fails.
        ViewHelper.setTranslationX(this, (Float) animation.getAnimatedValue());
    }

    /**
     * Receives every event forwarded by the view; setIconVisibility is only passed VISIBLE or
     * INVISIBLE by this class.
     */
    public interface SubmitOrderTextCallback {
        void onTextChangedCallback(SubmitOrderAutoCompleteTextView editText, CharSequence s, int start, int before, int count);

        void onTextBeforeChanged(SubmitOrderAutoCompleteTextView editText, CharSequence s, int start, int count, int after);

        void onTextAfterChanged(SubmitOrderAutoCompleteTextView editText, Editable s);

        void onFocusChange(View v, boolean hasFocus);

        void setEnabledState(SubmitOrderAutoCompleteTextView editText, boolean enabled);

        void onKeyEvent(SubmitOrderAutoCompleteTextView editText, int keyCode, KeyEvent event);

        void setIconVisibility(SubmitOrderAutoCompleteTextView editText, int visibility);
    }

    public void setCallback(SubmitOrderTextCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (callback != null) {
            // v is this view, because init registers it as its own key listener.
            callback.onKeyEvent((SubmitOrderAutoCompleteTextView) v, keyCode, event);
        }

        // Returning false leaves the key unconsumed, so typing and deletion still reach the
        // EditText.
        return false;
    }

    /**
     * Acts on the view passed in, which need not be this one: focused gives VISIBLE, unfocused
     * gives INVISIBLE.
     */
    public void updateVisibility(SubmitOrderAutoCompleteTextView view, boolean isHasFocus) {
        if (callback != null) {
            callback.setIconVisibility(view, isHasFocus ? VISIBLE : INVISIBLE);
        }
    }
}
