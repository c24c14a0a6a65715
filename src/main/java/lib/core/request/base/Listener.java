package lib.core.request.base;

/**
 * Follows one request: its start, its result or failure, the end, and the download progress.
 */
public interface Listener<T> {

    void onRequestStart(int what);

    void onSucceed(int what, T result);

    /** status is the HTTP status or the engine's code; cached is the failure's body, if any. */
    void onFailed(int what, int status, String message, T cached);

    void onResponseFinish(int what);

    void onProgress(long currentBytes, long totalBytes, boolean done);
}
