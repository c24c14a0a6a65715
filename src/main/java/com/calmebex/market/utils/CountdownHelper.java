/*
 * Runs a countdown of a fixed number of seconds from a start time kept through Utils.setCachedUid.
 * Each tick recomputes the remaining seconds from that stored start instead of decrementing a
 * counter. A Timer thread fires once per second and posts the value to a Handler, which calls
 * onTick and stops the countdown once the value reaches zero or below. startCountdown resumes from
 * the stored start, restartCountdown resets the start to now, and cancelCountdown stops and clears
 * the stored start.
 */
package com.calmebex.market.utils;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class CountdownHelper {
    private Timer timer;
    private boolean running = false;

    private static final int MSG_TICK = 0xF001;
    private CountdownListener listener;
    private int seconds;

    public CountdownHelper(int seconds, CountdownListener listener) {
        this.seconds = seconds;
        this.listener = listener;
    }

    public void startCountdown() {
        // With no stored start, or a zero one, the countdown reports onExpired straight away and
        // no timer is started.
        if (Utils.getCachedUid() == null || Utils.getCachedUid() == 0l) {
            listener.onExpired();
            return;
        }
        if (remainingSeconds(seconds) > 0) {
            running = true;
            timer = new Timer();
            // The first tick fires immediately (delay 0), then every 1000 ms. It runs on the
            // Timer's background thread, so the value is handed to the Handler.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    Message message = handler.obtainMessage();
                    message.what = MSG_TICK;
                    message.arg1 = remainingSeconds(seconds);
                    handler.sendMessage(message);
                }
            }, 0, 1000);
        } else {
            listener.onExpired();
        }
    }

    public void restartCountdown() {
        if (running) {
            // Stopping first cancels the old timer so two never tick at once. It also calls
            // onStopped before the new countdown begins.
            stopCountdown();
        }
        running = true;
        // Resets the stored start to now, so the full period runs again.
        Utils.setCachedUid(System.currentTimeMillis());
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                Message message = handler.obtainMessage();
                message.what = MSG_TICK;
                message.arg1 = remainingSeconds(seconds);
                handler.sendMessage(message);
            }
        }, 0, 1000);
    }

    public void stopCountdown() {
        // The running flag guards the cancel, so calling stop before any start does not touch a
        // null timer. onStopped is still called.
        if (running) {
            timer.cancel();
        }
        running = false;
        listener.onStopped();
    }

    public void cancelCountdown() {
        stopCountdown();
        Utils.clearCachedUid();
    }

    private int remainingSeconds(int period) {
        if (Utils.getCachedUid() != null) {
            // Remaining = (period × 1000 − elapsed ms) / 1000, with integer division truncating
            // toward zero. For period 60, an elapsed 10,500 ms gives 49, and an elapsed 59,400 ms
            // gives 0, which stops the countdown.
            return (int) (((period * 1000) - (System.currentTimeMillis() - Utils.getCachedUid())) / 1000);
        } else return 0;
    }

    public interface CountdownListener {
        void onTick(int remainingSeconds);

        void onExpired();

        void onStopped();
    }

    /**
     * A Handler built with no Looper argument binds to the Looper of the thread that creates this
     * helper, so ticks are delivered on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int msgId = msg.what;
            switch (msgId) {
                case MSG_TICK:
                    int secs = msg.arg1;
                    // Negative values are not delivered, and any value of 0 or below stops the timer.
                    if (secs >= 0) {
                        listener.onTick(secs);
                    }
                    if (secs <= 0) {
                        stopCountdown();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
