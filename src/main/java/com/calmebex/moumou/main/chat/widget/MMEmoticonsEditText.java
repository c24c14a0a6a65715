/*
 * Forwards each size change to at most one listener, after the EditText has handled it, so the
 * listener receives the new and old sizes from layout.
 */
package com.calmebex.moumou.main.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The chat's text input; it tells a listener when it changes size (e.g. grows a line).
 */
public class MMEmoticonsEditText extends EditText {

    public interface SizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    private SizeChangedListener sizeChangedListener;

    public MMEmoticonsEditText(Context context) {
        super(context);
    }

    public MMEmoticonsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A new listener replaces the old one; null stops the callbacks.
     */
    public void setOnSizeChangedListener(SizeChangedListener listener) {
        this.sizeChangedListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // super runs first, so the view's own size state is updated before the listener reacts.
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged(w, h, oldw, oldh);
        }
    }
}
