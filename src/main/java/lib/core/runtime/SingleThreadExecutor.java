/*
 * Shared executor with one low-priority thread, so work runs one item at a time in the order it is
 * submitted. executeTask catches and prints task exceptions; the callback variant posts the result
 * to the main thread through a static Handler on the main looper. The singleton is created on the
 * first getInstance call.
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

public class SingleThreadExecutor {

    private final ExecutorService mExecutor;
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    private class SingleThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            // The name carries the creation time in milliseconds, so a replacement thread gets a
            // different name.
            thread.setName("app_thread" + System.currentTimeMillis());
            thread.setPriority(1);
            return thread;
        }
    }

    private SingleThreadExecutor() {
        mExecutor = Executors.newSingleThreadExecutor(new SingleThreadFactory());
    }

    public static final SingleThreadExecutor getInstance() {
        return SingleThreadExecutorHolder.INSTANCE;
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }

    public void submit(Callable<Void> callable) {
        // The Future is not kept; an exception from the callable stays inside it.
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
                    // Posted only when the task returns normally; an exception skips the callback.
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

    private static class SingleThreadExecutorHolder {
        private static final SingleThreadExecutor INSTANCE = new SingleThreadExecutor();
    }

}
