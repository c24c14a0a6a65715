package lib.core.request.base;

/**
 * The network call of a task, kept so that the task can be cancelled.
 */
public interface Call {

    void cancel();

    boolean isCanceled();

    boolean isExecuted();
}
