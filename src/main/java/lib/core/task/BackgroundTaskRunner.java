package lib.core.task;

import lib.core.base.BackgroundTask;
import lib.core.base.TaskCallback;
import lib.core.callback.Callback;
import lib.core.callback.Task;
import lib.core.runtime.TaskExecutor;

/**
 * Runs work on TaskExecutor's pool and hands the result back on the main thread.
 */
public class BackgroundTaskRunner {

    private static final BackgroundTaskRunner INSTANCE = new BackgroundTaskRunner();

    private BackgroundTaskRunner() {
    }

    public static BackgroundTaskRunner getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        TaskExecutor.getInstance().execute(runnable);
    }

    /** The callback runs on the main thread once the task returns; not when it throws. */
    public void execute(final BackgroundTask task, final TaskCallback callback) {
        TaskExecutor.getInstance().executeTask(new Task() {
            @Override
            public Object execute() {
                return task.doInBackground();
            }
        }, new Callback() {
            @Override
            public void callback(Object result) {
                if (callback != null) {
                    callback.onCompleted(result);
                }
            }
        });
    }
}
