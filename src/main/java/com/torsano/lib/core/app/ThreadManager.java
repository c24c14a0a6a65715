package com.torsano.lib.core.app;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 线程管理器
 */

public class ThreadManager {

    public static final String TAG = ThreadManager.class.getName();

    /* 线程池 */
    private static Executor mExecutor = Executors.newFixedThreadPool(6);

    /* 用于post对UI组件的操作 */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    private static class InstanceHolder {
        private final static ThreadManager INSTANCE = new ThreadManager();
    }

    public static ThreadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Executes the given command at some time in the future.
     */
    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }

    /**
     * Causes the Runnable r to be added to the message queue.
     */
    public void postToMain(Runnable runnable) {
        mHandler.post(runnable);
    }

    /**
     * Posts the runnable to the main thread after the given delay.
     *
     * @param delayMillis The delay (in milliseconds) until the Runnable
     *                    will be executed.
     */
    public void postDelayed(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Remove any pending posts of Runnable r that are in the message queue.
     */
    public void removeCallbacks(Runnable runnable) {
        mHandler.removeCallbacks(runnable);
    }

    /**
     * Execute task operation and call back mHandler to execute callback function
     *
     * @param task     The operations need to be performed in the child thread.
     * @param callback Result of task is returned to the main thread, used to do callback.
     */
    public void executeWithCallback(final Task task, final Callback callback) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {

                    // Runs on a pool thread; if it throws, the exception is printed and the
                    // callback is called with null.
                    final Object object = task.execute();

                    // The result is handed back on the main thread, so the callback may touch UI
                    // components.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            callback.callback(object);

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            callback.callback(null);

                        }
                    });
                }
            }
        });
    }

}
