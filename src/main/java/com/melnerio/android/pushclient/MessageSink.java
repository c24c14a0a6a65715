/*
 * Receiver for push messages that have already been packaged as JSON objects.
 */
package com.melnerio.android.pushclient;

import org.json.JSONObject;

public interface MessageSink {
    void deliver(final JSONObject jobj);
}
