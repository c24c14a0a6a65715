package com.torsano.lib.core.app;

/**
 * KeyboardHelper under the name some screens use.
 */
public final class KeyboardUtils extends KeyboardHelper {

    private KeyboardUtils() {
    }
}
