/*
 * A ListView that asks a registered listener to hide the keyboard when its content scrolls while
 * the user's finger is dragging. onTouchEvent sets a dragging flag on move events and clears it on
 * up or cancel. onScrollChanged reads that flag, so scroll changes reported after the finger lifts
 * do not fire the request. The view does not touch the input method itself; the listener decides
 * what to do.
 */
package com.calmebex.market.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListView;

public class AutoHideKeyboardListView extends ListView {

    public interface OnKeyboardHideRequestListener {
        void onHideRequested(AbsListView view);
    }

    private InputMethodManager inputMethodManager;
    private Boolean isDragging = false;
    private OnKeyboardHideRequestListener keyboardHideListener;

    public AutoHideKeyboardListView(Context context) {
        super(context);
        init(context);
    }

    public AutoHideKeyboardListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public AutoHideKeyboardListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        isDragging = false;
    }

    public void setOnKeyboardHideRequesting(OnKeyboardHideRequestListener listener) {
        keyboardHideListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // getAction is compared without masking, so multi-touch pointer actions fall into default
        // and leave the flag unchanged.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                isDragging = true;
            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                isDragging = false;

            }
            break;
            default:
                break;
        }
        // Every event still goes to ListView, so scrolling and item clicks work as usual; the flag
        // is only bookkeeping.
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (isDragging) {
            // With no listener registered, dragging scrolls do nothing extra.
            if (keyboardHideListener != null) {
                keyboardHideListener.onHideRequested(this);
            }
        }
    }
}
