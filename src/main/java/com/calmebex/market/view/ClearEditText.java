/*
 * Keeps a clear icon in the right compound-drawable slot in step with focus, text length and the
 * clearEnable switch. The view is its own focus listener and adds an internal TextWatcher; both
 * recompute the icon through setClearIconVisible and then pass the event on to the optional
 * outside listeners. An ACTION_UP over the shown icon empties the field, and that text change
 * hides the icon again.
 */
package com.calmebex.market.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * An input with a clear icon at its right end: the icon shows while the field has focus and
 * text (and clearing is enabled), and a tap on it empties the field.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener {

    /**
     * Text changes of the field, as a TextWatcher.
     */
    public interface OnTextChangedListener extends TextWatcher {
    }

    /**
     * Gets focus changes after the icon is updated; use it instead of setOnFocusChangeListener,
     * which the view keeps for itself.
     */
    public interface FocusChangeListener {
        void onFocusChange(boolean hasFocus);
    }

    private Drawable clearDrawable;
    private boolean clearEnable = true;
    /**
     * Last focus state seen by onFocusChange, read by the watcher and setClearEnable, which get no
     * focus information themselves.
     */
    private boolean hasFocus;
    private OnTextChangedListener textWatcher;
    private FocusChangeListener focusChangeListener;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs after the field initializers, so watcher and clearEnable are already set. A
     * drawableRight from XML is used if present, else a platform icon; setBounds is needed because
     * setCompoundDrawables, unlike its WithIntrinsicBounds variant, draws with the drawable's own
     * bounds.
     */
    private void init() {
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(watcher);
    }

    public void setOnTextWatcher(OnTextChangedListener textWatcher) {
        this.textWatcher = textWatcher;
    }

    public void setFocusChangeListener(FocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    /**
     * With clearing off, the icon stays hidden and taps on its place do nothing.
     */
    public void setClearEnable(boolean clearEnable) {
        this.clearEnable = clearEnable;
        setClearIconVisible(hasFocus && length() > 0);
    }

    /**
     * Swaps only the right slot and keeps the other three drawables; with clearEnable false the
     * slot is null whatever visible says.
     */
    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1],
                visible && clearEnable ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The slot is non-null only while the icon shows, so taps are ignored when it is hidden.
        // Example: width 600, right padding 20 and an icon 48 wide give a hit area of 532 < x <
        // 600, padding included; the event still goes to super.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            int right = getWidth() - getPaddingRight();
            if (event.getX() > right - clearDrawable.getIntrinsicWidth() && event.getX() < getWidth()) {
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        setClearIconVisible(hasFocus && length() > 0);
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(hasFocus);
        }
    }

    private final TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (textWatcher != null) {
                textWatcher.beforeTextChanged(s, start, count, after);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Without focus the icon is left as it is, so text set from code on an unfocused field
            // does not show it.
            if (hasFocus) {
                setClearIconVisible(s.length() > 0);
            }
            if (textWatcher != null) {
                textWatcher.onTextChanged(s, start, before, count);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (textWatcher != null) {
                textWatcher.afterTextChanged(s);
            }
        }
    };
}
