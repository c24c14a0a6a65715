/*
 * Declares start, stop and cancel controls plus the Property tags animators carry.
 */
package com.calmebex.market.utils.progress;

public interface Animatable {

    void start();

    void stop();

    void cancel();

    enum Property {

        ALPHA,
        TRANS_X,
        TRANS_Y,
        ROT
    }
}
