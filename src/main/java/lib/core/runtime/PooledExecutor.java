/*
 * Shared background pool of two low-priority threads, with helpers that post work to the main
 * thread. executeTask catches and prints task exceptions; the callback variant posts the task's
 * result to the main thread through a static Handler on the main looper. The singleton is created
 * on the first getInstance call.
 */
package lib.core.runtime;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import lib.core.callback.Callback;
import lib.core.callback.Task;

public class PooledExecutor {

    private final ExecutorService mExecutor;
    /**
     * Bound to the main looper, so posts from any thread run on the main thread.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    private PooledExecutor() {
        mExecutor = Executors.newFixedThreadPool(2, new PooledThreadFactory());
    }

    private class PooledThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            thread.setName("app_thread" + System.currentTimeMillis());
            // Priority 1 is Thread.MIN_PRIORITY, so pool threads yield to normal work.
            thread.setPriority(1);
            return thread;
        }
    }

    public static final PooledExecutor getInstance() {
        return PooledExecutorHolder.INSTANCE;
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }

    public void submit(Callable<Void> callable) {
        // The returned Future is not kept, so an exception from the callable stays inside it and
        // is not printed.
        mExecutor.submit(callable);
    }

    public void executeTask(final Task task) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void executeTask(final Task task, final Callback callback) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Object result = task.execute();
                    // The callback runs only when execute returns normally; after an exception it
                    // is never called.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.callback(result);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void postToMainThread(Runnable runnable) {
        mHandler.post(runnable);
    }

    public void postToMainThreadDelayed(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    public void removeMainThreadCallbacks(Runnable runnable) {
        mHandler.removeCallbacks(runnable);
    }

    private static class PooledExecutorHolder {
        private static final PooledExecutor INSTANCE = new PooledExecutor();
    }
}
