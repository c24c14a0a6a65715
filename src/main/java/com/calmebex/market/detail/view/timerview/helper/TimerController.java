/*
 * Counts a number of seconds down in steps of interval seconds. It reposts one Runnable on a
 * Handler and updates a TimerFormat after each step. Each run also asks the TimerListener to
 * refresh, and once the count is zero or below it reports completion instead of reposting.
 * setRemainingSeconds or setRemainingAndStart load the count, and start posts the first run with
 * no delay. stop zeroes the count, clears running, removes pending runs and drops the Handler;
 * start makes a new Handler when it finds none.
 */
package com.calmebex.market.detail.view.timerview.helper;

import android.os.Handler;

public class TimerController {
    //是否有效
    private boolean started = false;
    /**
     * running is true only between start and stop; started is set by start or setStarted and stop
     * leaves it unchanged.
     */
    private boolean running = false;

    /**
     * Lowered by interval on each run; zero or less counts as finished.
     */
    private double remainingSeconds;
    private TimerFormat format;
    private TimerListener listener;
    private Handler handler;
    private Runnable ticker;

    //每隔 interval 更新指定日期
    private int interval;

    public TimerController() {
        format = new TimerFormat();
        handler = new Handler();
        // Each run decrements before refreshing, so the first refresh already shows the reduced
        // count: 10 seconds with interval 1 refreshes at 9, 8, …, 0 and completes on the tenth
        // run.
        ticker = new Runnable() {
            @Override
            public void run() {
                tick();
                if (listener != null) {
                    listener.onRefresh();
                }

                if (isFinished()) {
                    stop();

                    if (listener != null) {
                        listener.onTimerConplete();
                    }
                } else {
                    // interval is in seconds while postDelayed takes milliseconds, hence the
                    // factor of 1000.
                    handler.postDelayed(this, interval * 1000);
                }
            }
        };
    }

    public void setListener(TimerListener listener) {
        this.listener = listener;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setRemainingSeconds(double secs) {
        // Accepts a new value only when the current count is zero or less (or NaN), so a running
        // countdown is not reset; stop zeroes the count so a later call is accepted again.
        if (!(remainingSeconds > 0)) {
            this.remainingSeconds = secs;
            format.updateFromSeconds(remainingSeconds);
        }
    }

    public void setRemainingAndStart(double secs) {
        // Same guard as setRemainingSeconds, so start is only called when a new count was actually
        // loaded.
        if (!(remainingSeconds > 0)) {
            this.remainingSeconds = secs;
            format.updateFromSeconds(remainingSeconds);
            start();
        }
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    private boolean isFinished() {
        return remainingSeconds <= 0;
    }

    private void tick() {
        remainingSeconds -= interval;
        format.updateFromSeconds(remainingSeconds);
    }

    public TimerFormat getFormat() {
        return format;
    }

    public void start() {

        //预防 NPE
        if (ticker==null){
            ticker = new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onRefresh();
                    }
                    handler.postDelayed(this, interval*1000);
                }
            };
        }

        // stop sets the Handler to null, so a restart after stop needs a new one here.
        if (handler == null) {
            handler = new Handler();
        }
        started = true;
        running = true;
        // post runs the ticker on the next pass of the message loop, so the first decrement
        // happens at once rather than after interval seconds.
        handler.post(ticker);
    }

    public void stop() {
        // Zeroing the count makes isFinished true and lets the setters load a new value.
        remainingSeconds = 0;
        running = false;
        if (handler != null && ticker != null) {
            handler.removeCallbacks(ticker);
            handler = null;
        }
    }

    public interface TimerListener {
        void onRefresh();

        void onTimerConplete();
    }
}
