/*
 * Performs one unit of work and returns its result as an Object.
 */
package com.torsano.lib.core.app;

public interface Task {
    Object execute();
}
