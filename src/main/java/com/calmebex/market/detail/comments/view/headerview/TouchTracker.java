/*
 * Turns a stream of MotionEvents, fed through track, into the latest per-move deltas, the drag
 * direction, and whether the gesture is still within a tap's slop.
 */
package com.calmebex.market.detail.comments.view.headerview;

import android.view.MotionEvent;

public class TouchTracker {

    /**
     * Threshold in pixels on the total vertical travel since the down event.
     */
    public static final int TOUCH_SLOP = 10;
    public static final int DIRECTION_UP = 1;
    public static final int DIRECTION_DOWN = 2;
    public static final int DIRECTION_NONE = 3;
    /**
     * The state is reset to NONE on up, but direction keeps the last move's direction after the
     * gesture ends.
     */
    private int state = DIRECTION_NONE;
    private int direction = DIRECTION_NONE;
    private float lastY = 0;
    private float lastX = 0;
    private float deltaY = 0;
    private float deltaX = 0;
    private float totalDeltaY = 0;
    private boolean isClick = false;

    public void track(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                totalDeltaY = 0;
                break;
            case MotionEvent.ACTION_UP:
                reset();
                break;
            case MotionEvent.ACTION_MOVE:
                deltaY = e.getY() - lastY;
                deltaX = e.getX() - lastX;
                totalDeltaY += deltaY;
                // Example: moves of +4 and +3 total 7, which is under 10, so it is still a click;
                // another +5 makes 12 and it is not.
                isClick = Math.abs(totalDeltaY) < TOUCH_SLOP;
                // A move with zero vertical change leaves both the state and direction as they
                // were.
                if ((e.getY() - lastY) > 0) {
                    state = DIRECTION_DOWN;
                    direction = DIRECTION_DOWN;
                }
                if ((e.getY() - lastY) < 0) {
                    state = DIRECTION_UP;
                    direction = DIRECTION_UP;
                }
        }
        // Stored for every action, including down and up, so the first move measures from the down
        // point.
        lastY = e.getY();
        lastX = e.getX();
    }

    private void reset() {
        this.lastY = 0;
        this.deltaY = 0;
        this.lastX = 0;
        this.deltaX = 0;
        this.totalDeltaY = 0;
        this.state = DIRECTION_NONE;
    }

    public int getDirection() {
        return direction;
    }

    public int getState() {
        return state;
    }

    /**
     * The cast truncates toward zero, so 2.7 becomes 2 and -2.7 becomes -2.
     */
    public int getDeltaY() {
        return (int) deltaY;
    }

    public int getDeltaX() {
        return (int) deltaX;
    }

    /**
     * Equal horizontal and vertical movement counts as not vertical.
     */
    public boolean isVerticalMove() {
        return Math.abs(deltaY) > Math.abs(deltaX);
    }

    public boolean isClick() {
        return isClick;
    }

}
