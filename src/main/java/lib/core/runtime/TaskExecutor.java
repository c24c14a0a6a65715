/*
 * Shared pool of three normal-priority threads for background tasks, with helpers that post, delay
 * or cancel work on the main thread. executeTask catches and prints task exceptions; the callback
 * variant hands the result to the main thread through a static Handler on the main looper. The
 * singleton is created on the first getInstance call.
 */
package lib.core.runtime;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import lib.core.callback.Callback;
import lib.core.callback.Task;

public class TaskExecutor {

    /**
     * Typed as Executor, so only execute is available and no Future is returned.
     */
    private final Executor mExecutor;
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    private TaskExecutor() {
        mExecutor = Executors.newFixedThreadPool(3, new PoolThreadFactory());
    }

    private class PoolThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            // Threads started in the same millisecond share a name.
            thread.setName("app_thread" + System.currentTimeMillis());
            thread.setPriority(Thread.NORM_PRIORITY);
            return thread;
        }
    }

    public static final TaskExecutor getInstance() {
        return TaskExecutorHolder.INSTANCE;
    }

    /** Runs the runnable on the pool. */
    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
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
                    // Reached only when execute returns normally, so a task that throws never
                    // triggers the callback.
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

    /**
     * Runs the runnable on the main thread after delayMillis; removeMainThreadCallbacks cancels it
     * if it has not run yet.
     */
    public void postToMainThreadDelayed(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Removes pending posts of that Runnable instance from the shared Handler's queue; a run
     * already in progress is not stopped.
     */
    public void removeMainThreadCallbacks(Runnable runnable) {
        mHandler.removeCallbacks(runnable);
    }

    private static class TaskExecutorHolder {
        private static final TaskExecutor INSTANCE = new TaskExecutor();
    }

}
