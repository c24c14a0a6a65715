/*
 * Base class for the countdown views. Each instance owns a TimerController and forwards its ticks
 * first to the subclass's refresh, then to an optional TimerEventListener; it also forwards timer
 * completion to that listener. Subclasses build their layout in initViews and read time fields
 * from the controller's shared TimerFormat. Callers set a remaining time through startTimer or
 * startCountdown and can stop it with stopTimer.
 */
package com.calmebex.market.detail.view.timerview;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.calmebex.market.detail.view.timerview.helper.TimerController;
import com.calmebex.market.detail.view.timerview.helper.TimerFormat;

public abstract class TimerView extends LinearLayout {

    private TimerController runnableHelper;
    protected TimerEventListener listener;

    public TimerView(Context context) {
        super(context);
        init(context, null);
    }

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @TargetApi(11)
    public TimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(final Context context, AttributeSet attrs) {

        // The controller and its listener are set up before initViews, so subclasses can call
        // getTimeFormat from inside initViews.
        runnableHelper = new TimerController();
        runnableHelper.setListener(new TimerController.TimerListener() {
            @Override
            public void onRefresh() {
                // The subclass redraws first, so the outside listener's onRefresh2 runs after the
                // text is updated.
                refresh(context);
                if (listener != null) {
                    listener.onRefresh2();
                }
            }

            @Override
            public void onTimerConplete() {
                if (listener != null) {
                    listener.onTimerComplete();
                }
            }
        });
        // Runs during construction, before subclass field initializers, so subclass fields
        // assigned in initViews must have no initializer.
        initViews(context, attrs);
    }

    public abstract void refresh(Context context);

    public abstract void initViews(Context context, AttributeSet attrs);

    protected TimerFormat getTimeFormat() {
        return runnableHelper.getFormat();
    }

    protected int getRefreshFrequence() {
        return runnableHelper.getInterval();
    }

    protected void setRefreshFrequence(int seconds) {
        runnableHelper.setInterval(seconds);
    }

    /**
     * Sets the interval and the remaining seconds on the controller. Unlike startCountdown, it
     * calls setRemainingSeconds rather than setRemainingAndStart.
     */
    public void startTimer(int interval, double seconds) {

        setRefreshFrequence(interval);
        runnableHelper.setRemainingSeconds(seconds);
    }

    public void startCountdown(int interval, double seconds) {
        setRefreshFrequence(interval);
        runnableHelper.setRemainingAndStart(seconds);
    }

    public void stopTimer() {
        runnableHelper.stop();
    }

    public void release() {
        runnableHelper.start();
    }

    /**
     * 设置计时器监听器
     *
     * @param listener
     */
    public void setTimerEventListener(TimerEventListener listener) {
        this.listener = listener;
    }

    /**
     * 计时器监听器
     */
    public interface TimerEventListener {
        public void onTimerComplete();

        public void onRefresh2();
    }
}
