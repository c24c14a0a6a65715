/*
 * Receives one result value, typed as Object, when invoked by its caller.
 */
package com.torsano.lib.core.app;

public interface Callback {
    void callback(Object value);
}
