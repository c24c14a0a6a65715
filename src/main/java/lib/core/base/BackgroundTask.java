package lib.core.base;

/**
 * Work run off the main thread; its result goes to the TaskCallback.
 */
public interface BackgroundTask {

    Object doInBackground();
}
