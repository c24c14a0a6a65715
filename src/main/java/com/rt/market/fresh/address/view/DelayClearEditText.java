/*
 * Each edit cancels the pending notifier on a main-looper Handler and posts it again, so the
 * listener hears the text once the edits have stopped for the delay. Removing the view from its
 * window drops any notice still pending.
 */
package com.rt.market.fresh.address.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.rt.market.fresh.common.view.ClearEditText;

/**
 * The address search input: its listener hears the text only once typing has paused, so a
 * search starts per pause rather than per key.
 */
public class DelayClearEditText extends ClearEditText {
    /**
     * The quiet time in milliseconds: keys typed 200 ms apart keep pushing the notice back, and it
     * runs 500 ms after the last key.
     */
    private static final long DELAY = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private DelayTextChangeListener listener;

    private final Runnable notifier = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                // The text is read when the notice runs, not when it was posted, so the listener
                // gets the latest text.
                listener.onDelayedTextChanged(getText().toString());
            }
        }
    };

    public DelayClearEditText(Context context) {
        super(context);
    }

    public DelayClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTextChangerListener(DelayTextChangeListener listener) {
        this.listener = listener;
        // The watcher is only installed here, so edits made before a listener is set schedule
        // nothing.
        setOnTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removing first keeps at most one notice pending: edits at 0 and 300 ms give a
                // single call at 800 ms.
                handler.removeCallbacks(notifier);
                handler.postDelayed(notifier, DELAY);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // A notice still pending would otherwise reach the listener after the view has left its
        // window.
        handler.removeCallbacks(notifier);
        super.onDetachedFromWindow();
    }

    public interface DelayTextChangeListener {
        void onDelayedTextChanged(String text);
    }
}
