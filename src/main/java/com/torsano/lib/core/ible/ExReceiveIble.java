package com.torsano.lib.core.ible;

import android.content.Intent;

/**
 * Broadcast callbacks of a screen: the actions to listen for, then each broadcast received.
 */
public interface ExReceiveIble {

    /** The actions to register for; null registers nothing. */
    String[] onInitReceive();

    void onReceive(Intent intent);
}
