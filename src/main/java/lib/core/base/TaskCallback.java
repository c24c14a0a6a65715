package lib.core.base;

/**
 * Receives a BackgroundTask's result on the main thread.
 */
public interface TaskCallback {

    void onCompleted(Object result);
}
