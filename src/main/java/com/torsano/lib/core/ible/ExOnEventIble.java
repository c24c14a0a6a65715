package com.torsano.lib.core.ible;

import com.torsano.lib.core.a.Message2;

/**
 * The event bus entry points of a registered screen, one per delivery thread.
 */
public interface ExOnEventIble {

    void onEvent(Message2 event);

    void onEventMainThread(Message2 event);

    void onEventBackgroundThread(Message2 event);

    void onEventAsync(Message2 event);
}
