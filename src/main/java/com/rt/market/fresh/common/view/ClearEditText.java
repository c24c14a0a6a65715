/*
 * Keeps a clear icon in the right compound drawable slot only while the field has focus, holds
 * text and clearing is enabled; every visibility change goes through setClearIconVisible, which
 * applies the clearEnable switch. An inner watcher registered in the constructor updates the icon
 * on each text change and forwards all three callbacks to the single watcher given by
 * setOnTextWatcher. A touch release over the icon's strip empties the text.
 */
package com.rt.market.fresh.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An input with a clear icon at its end, shown while it has focus and text; a tap on the icon
 * empties it. The icon is the layout's right drawable, else the platform's clear icon.
 */
public class ClearEditText extends EditText {

    /** Told of every change of the text. */
    public interface TextChangeListener extends TextWatcher {
    }

    private Drawable clearDrawable;

    private TextWatcher textWatcher;

    private boolean clearEnable = true;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 2 of the compound drawables is the right one. It is taken as the icon and then
        // removed by setClearIconVisible(false), so from then on that slot holds either
        // clearDrawable or nothing.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // setCompoundDrawables draws a drawable at its own bounds, so without these bounds the
        // icon would have zero size.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        addTextChangedListener(new Watcher());
    }

    /** False hides the clear icon for good. */
    public void setClearEnable(boolean clearEnable) {
        this.clearEnable = clearEnable;
        setClearIconVisible(clearEnable && hasFocus() && length() > 0);
    }

    public void setOnTextWatcher(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The icon's strip lies between the total right padding and the plain right padding.
            // With width 300, right padding 10, a 24px icon and no drawable padding, the total
            // right padding is 34, so a release at x 280 falls inside 266 to 290.
            boolean onIcon = event.getX() > getWidth() - getTotalPaddingRight()
                    && event.getX() < getWidth() - getPaddingRight();
            if (onIcon) {
                // Emptying the text fires the inner watcher, which hides the icon; the event still
                // goes on to the superclass afterwards.
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // clearEnable is not checked here because setClearIconVisible applies it.
        setClearIconVisible(focused && length() > 0);
    }

    /** Shows the icon while there is text and hands each change on. */
    private class Watcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (textWatcher != null) {
                textWatcher.beforeTextChanged(s, start, count, after);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int lengthBefore, int lengthAfter) {
            // The icon follows the new text length on every edit, so typing the first character
            // shows it and deleting the last one hides it.
            setClearIconVisible(hasFocus() && s.length() > 0);
            if (textWatcher != null) {
                textWatcher.onTextChanged(s, start, lengthBefore, lengthAfter);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (textWatcher != null) {
                textWatcher.afterTextChanged(s);
            }
        }
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible && clearEnable ? clearDrawable : null, drawables[3]);
    }
}
