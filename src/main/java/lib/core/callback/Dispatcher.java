/*
 * Contract for a receiver that reports readiness and accepts objects.
 */
package lib.core.callback;

public interface Dispatcher {

    boolean isReady();
    void dispatch(Object object);

}
