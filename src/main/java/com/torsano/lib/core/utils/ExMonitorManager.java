/*
 * Keeps one shared list of monitor listeners, each stored with a tag and a priority and kept
 * sorted by ascending priority. Registering and removing lock the manager. notifyListeners first
 * moves itself onto the main thread if needed, then copies the list under the lock and runs the
 * callback on each listener whose tag equals the given one, in list order.
 */
package com.torsano.lib.core.utils;

import android.os.Handler;
import android.os.Looper;

import com.torsano.lib.core.b.Listener;
import com.torsano.lib.core.callback.ExMonitorListenerCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Monitor listeners grouped by tag; notifyListeners runs the callback for each listener of the
 * tag, lower priority numbers first, on the main thread (the listeners update screens).
 */
public class ExMonitorManager {

    private static final ExMonitorManager INSTANCE = new ExMonitorManager();

    /**
     * Re-sorted by priority after every add; Collections.sort is stable, so listeners of equal
     * priority keep their registration order.
     */
    private final List<Entry> entries = new ArrayList<Entry>();

    private ExMonitorManager() {
    }

    public static ExMonitorManager getInstance() {
        return INSTANCE;
    }

    /** A listener already registered under the tag is not added twice. */
    public synchronized void registerListener(int priority, String tag, Listener listener) {
        for (Entry e : entries) {
            if (e.listener == listener && e.tag.equals(tag)) {
                return;
            }
        }
        entries.add(new Entry(priority, tag, listener));
        Collections.sort(entries, new Comparator<Entry>() {
            @Override
            public int compare(Entry a, Entry b) {
                return a.priority - b.priority;
            }
        });
    }

    /** Removes the listener under every tag. */
    public synchronized void unregisterListener(Listener listener) {
        // Walks from the end so that removing an entry does not shift the indices still to be
        // visited.
        for (int i = entries.size() - 1; i >= 0; i--) {
            if (entries.get(i).listener == listener) {
                entries.remove(i);
            }
        }
    }

    public void notifyListeners(final String tag, final ExMonitorListenerCallback callback) {
        // Off the main thread the call is re-posted to the main looper and returns at once, before
        // any listener runs.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyListeners(tag, callback);
                }
            });
            return;
        }
        List<Entry> snapshot;
        synchronized (this) {
            // Working on a copy lets callbacks register or unregister listeners without changing
            // the list being walked, and the lock is not held while they run.
            snapshot = new ArrayList<Entry>(entries);
        }
        for (Entry e : snapshot) {
            if (e.tag.equals(tag)) {
                callback.execute(e.listener);
            }
        }
    }

    private static final class Entry {
        final int priority;
        final String tag;
        final Listener listener;

        Entry(int priority, String tag, Listener listener) {
            this.priority = priority;
            this.tag = tag;
            this.listener = listener;
        }
    }
}
