/*
 * Single-method callback that hands a result of any type onward.
 */
package lib.core.callback;

public interface Callback {
    void callback(Object result);
}
