package com.torsano.lib.core.app;

import com.torsano.lib.core.b.Listener;
import com.torsano.lib.core.callback.ExMonitorListenerCallback;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app-wide list of monitor listeners; dispatch runs the callback for each of them, in the
 * order they registered, on the calling thread.
 */
public class MonitorRegistry {

    private static final MonitorRegistry INSTANCE = new MonitorRegistry();

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();

    private MonitorRegistry() {
    }

    public static MonitorRegistry getInstance() {
        return INSTANCE;
    }

    /** A listener already registered is not added twice. */
    public void register(Listener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void unregister(Listener listener) {
        listeners.remove(listener);
    }

    public void clear() {
        listeners.clear();
    }

    public void dispatch(ExMonitorListenerCallback callback) {
        for (Listener listener : listeners) {
            callback.execute(listener);
        }
    }
}
