package com.calmebex.market.search.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * A drop-down panel (the sort or category list of a list screen): show() slides its content down
 * over a dimmed background, hide() slides it back up. When it has closed, the callback is told to
 * refresh; a tap on the dimmed background closes it and tells the callback of the click.
 * put/get keep small values for the screen (e.g. whether closing should reload the list).
 */
public class VerticalSlidingLayout extends FrameLayout {

    private static final long DURATION = 200;

    public enum State {
        SHOW, HIDE
    }

    private State state = State.HIDE;
    private OnSlidingLayoutListener callback;
    private final Map<String, Object> values = new HashMap<String, Object>();

    public VerticalSlidingLayout(Context context) {
        this(context, null);
    }

    public VerticalSlidingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalSlidingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(Color.parseColor("#80000000"));
        setVisibility(View.GONE);
    }

    public State getState() {
        return state;
    }

    public void setCallback(OnSlidingLayoutListener callback) {
        this.callback = callback;
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    /**
     * Shows the panel once it has been laid out (its height is known then).
     */
    public void registerLayoutListener() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                show();
            }
        });
    }

    public void show() {
        state = State.SHOW;
        setVisibility(View.VISIBLE);
        View content = getContent();
        if (content != null) {
            content.animate().setListener(null).cancel();
            content.setTranslationY(-Math.max(content.getHeight(), 1));
            content.animate().translationY(0).setDuration(DURATION).setListener(null).start();
        }
    }

    public void hide() {
        hide(true);
    }

    /**
     * @param refresh whether the callback is told to refresh once the panel has closed
     */
    private void hide(final boolean refresh) {
        if (state == State.HIDE && getVisibility() != View.VISIBLE) {
            return;
        }
        state = State.HIDE;
        View content = getContent();
        if (content == null || content.getHeight() == 0) {
            onHidden(refresh);
            return;
        }
        content.animate().cancel();
        content.animate().translationY(-content.getHeight()).setDuration(DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        onHidden(refresh);
                    }
                }).start();
    }

    private void onHidden(boolean refresh) {
        setVisibility(View.GONE);
        if (refresh && callback != null) {
            callback.onVerticalSlidingLayoutRefreshData(this);
        }
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the layout itself fall outside the content: the dimmed background.
        if (event.getAction() == MotionEvent.ACTION_UP && state == State.SHOW) {
            hide(false);
            if (callback != null) {
                callback.onVerticalSlidingLayoutClickListener(this);
            }
        }
        return true;
    }

    public interface OnSlidingLayoutListener {
        /** The panel has closed: the screen refreshes what the panel changed. */
        void onVerticalSlidingLayoutRefreshData(View view);

        /** The dimmed background was tapped: the panel closes. */
        void onVerticalSlidingLayoutClickListener(View view);
    }
}
