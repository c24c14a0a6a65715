// Replacement for the swipe layout: its last child (the surface) is dragged left to show the child under it
// (the bottom view, at the right edge); it stays open past half the bottom's width and closes on a tap.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {

    private final int touchSlop;
    private boolean swipeEnabled = true;
    private float downX;
    private float startOffset;
    private boolean dragging;
    private final java.util.List<SwipeListener> swipeListeners = new java.util.ArrayList<>();

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Disabling also snaps the row shut here, whereas the library's setSwipeEnabled only stops
     * further swipes.
     */
    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
        if (!enabled) {
            setOffset(0f);
        }
    }

    /** Told when the row settles open or closed after a drag. */
    public interface SwipeListener {
        /**
         * Only onOpen and onClose exist here, and one of them fires on every release, chosen by
         * the settled state. The library's SwipeListener also has onStartOpen, onStartClose,
         * onUpdate and onHandRelease.
         */
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    /**
     * Jumps to open with no animation and calls no listener, unlike the library's open(), which by
     * default slides smoothly and tells listeners.
     */
    public void open() {
        setOffset(-openWidth());
    }

    /**
     * Likewise closes at once, with no animation and no listener calls.
     */
    public void close() {
        setOffset(0f);
    }

    private View surface() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private float openWidth() {
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0f;
    }

    private void setOffset(float offset) {
        View surface = surface();
        if (surface != null) {
            surface.setTranslationX(Math.max(-openWidth(), Math.min(0f, offset)));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || surface() == null) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                startOffset = surface().getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || surface() == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                startOffset = surface().getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                setOffset(startOffset + ev.getX() - downX);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean open = -surface().getTranslationX() > openWidth() / 2f && Math.abs(ev.getX() - downX) > touchSlop;
                setOffset(open ? -openWidth() : 0f);
                dragging = false;
                for (SwipeListener listener : new java.util.ArrayList<>(swipeListeners)) {
                    if (open) {
                        listener.onOpen(this);
                    } else {
                        listener.onClose(this);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
