package com.calmebex.market.order.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AutoCompleteTextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

/**
 * 确认订单自动填充输入框 增加清除文本功能
 *
 */
public class SubmitOrderAutoCompleteTextView extends AutoCompleteTextView implements
        TextWatcher, View.OnFocusChangeListener,
        View.OnKeyListener, Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

    /**
     * Null until setCallback is called, so every hook checks it first.
     */
    private Callback callback;
    private Drawable clearDrawable;
    private boolean textChangePending;

    public SubmitOrderAutoCompleteTextView(Context context) {
        this(context, null);
    }

    public SubmitOrderAutoCompleteTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public SubmitOrderAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // 清除按钮显示与消失的监听
        if (callback != null) {
            callback.onClearVisibilityChanged(this, View.INVISIBLE);
        }
        // The view registers as its own focus and key listener. Setting either listener from
        // outside replaces it and cuts those events off from the callback.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
        this.setOnKeyListener(this);
    }


    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (callback != null) {
            callback.onEnabledChanged(this, enabled);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (callback != null) {
            callback.onFocusChange(v, hasFocus);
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
        textChangePending = true;
        if (callback != null) {
            callback.onBeforeTextChangedCallback(this, s, start, count, after);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (callback != null) {
            callback.onAfterTextChangedCallback(this, s);
        }
    }

    public void shake() {
        if (callback != null) {
            callback.onClearVisibilityChanged(this, View.INVISIBLE);
        }
        // The clear button is hidden before the shake animation is started.
        startAnimation(createShakeAnimation(5));
    }

    // CycleInterpolator 正弦曲线
    private Animation createShakeAnimation(int counts) {
        // Moves between -5 and +5 px: CycleInterpolator gives sin(2π·counts·t). With counts 5 over
        // 500 ms, each swing takes 100 ms.
        Animation translateAnimation = new TranslateAnimation(0, 5, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(500);
        return translateAnimation;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ViewHelper.setTranslationX(this, 0);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        ViewHelper.setTranslationX(this, 0);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        ViewHelper.setTranslationX(this,
                ((Float) animation.getAnimatedValue()).floatValue());
    }

    /**
     * Hooks for the owner of the clear button. Each is forwarded only while a callback is set.
     */
    public static interface Callback {

        void onEnabledChanged(SubmitOrderAutoCompleteTextView v, boolean enabled);

        void onFocusChange(View v, boolean hasFocus);

        void onTextChangedCallback(SubmitOrderAutoCompleteTextView editText, CharSequence s,
                                   int start, int before, int count);

        void onBeforeTextChangedCallback(SubmitOrderAutoCompleteTextView editText, CharSequence s,
                        int start, int count, int after);

        void onAfterTextChangedCallback(SubmitOrderAutoCompleteTextView editText, Editable s);

        void onClearVisibilityChanged(SubmitOrderAutoCompleteTextView editText, int visibility);

        void onKeyEvent(SubmitOrderAutoCompleteTextView editText, int keyCode, KeyEvent event);

        void onTouchDown(AutoCompleteTextView editText);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (callback != null) {
            callback.onKeyEvent((SubmitOrderAutoCompleteTextView) v, keyCode, event);
        }
        // Returning false leaves the key to the normal text handling after the callback sees it.
        return false;
    }

    /**
     * false maps to INVISIBLE rather than GONE. The editText passed in is reported, which need not
     * be this view.
     */
    public void updateClearVisibility(SubmitOrderAutoCompleteTextView editText, boolean visibility) {
        if (callback != null) {
            callback.onClearVisibilityChanged(editText,
                    visibility ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is reported. super always runs, so normal touch handling continues.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (callback != null) {
                    callback.onTouchDown(this);
                }
                break;
        }
        return super.onTouchEvent(event);
    }


}
