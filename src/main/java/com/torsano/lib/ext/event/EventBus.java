/*
 * Subscriptions live in a copy-on-write list kept in descending priority order, so post walks it
 * without locking while register and unregister change it under the bus lock. post tests each
 * subscription's parameter type against the event and hands every match to deliver, which picks
 * the thread from the method name; invoke then skips subscriptions removed in the meantime.
 * postSticky also stores the event by its class, so registerSticky can replay it to the new
 * subscriber's methods.
 */
package com.torsano.lib.ext.event;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A publish/subscribe bus. A registered object receives each posted event whose type fits the
 * parameter of its public one-argument methods named onEvent (on the posting thread),
 * onEventMainThread (on the main thread), onEventBackgroundThread (off the main thread) and
 * onEventAsync (always on a pool thread). Subscribers of higher priority are called first.
 * A sticky post is also kept, per event class, and handed to each later registerSticky.
 */
public class EventBus {

    private static final EventBus DEFAULT = new EventBus();

    private final List<Subscription> subscriptions = new CopyOnWriteArrayList<Subscription>();
    /**
     * Holds one event per exact runtime class: a later postSticky of the same class replaces the
     * earlier one, while an event of a subclass gets its own slot.
     */
    private final Map<Class<?>, Object> stickyEvents = new ConcurrentHashMap<Class<?>, Object>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        register(subscriber, 0, false);
    }

    public void register(Object subscriber, int priority) {
        register(subscriber, priority, false);
    }

    public void registerSticky(Object subscriber) {
        register(subscriber, 0, true);
    }

    public void registerSticky(Object subscriber, int priority) {
        register(subscriber, priority, true);
    }

    public synchronized void unregister(Object subscriber) {
        // Removing while iterating works because the copy-on-write iterator walks the array as it
        // was when the loop began.
        for (Subscription s : subscriptions) {
            if (s.subscriber == subscriber) {
                subscriptions.remove(s);
            }
        }
    }

    public void post(Object event) {
        for (Subscription s : subscriptions) {
            // isInstance is false for null, so posting null reaches no one; a method whose
            // parameter is a supertype also receives subclass events.
            if (s.method.getParameterTypes()[0].isInstance(event)) {
                deliver(s, event);
            }
        }
    }

    public void postSticky(Object event) {
        stickyEvents.put(event.getClass(), event);
        post(event);
    }

    private synchronized void register(Object subscriber, int priority, boolean sticky) {
        List<Subscription> added = new ArrayList<Subscription>();
        // getMethods lists only public methods, inherited ones included, so a non-public onEvent
        // method is never subscribed.
        for (Method method : subscriber.getClass().getMethods()) {
            String name = method.getName();
            if (name.startsWith("onEvent") && method.getParameterTypes().length == 1
                    && (name.equals("onEvent") || name.equals("onEventMainThread")
                    || name.equals("onEventBackgroundThread") || name.equals("onEventAsync"))) {
                added.add(new Subscription(subscriber, method, priority));
            }
        }
        List<Subscription> all = new ArrayList<Subscription>(subscriptions);
        all.addAll(added);
        // Sorts by descending priority; the sort is stable and the new subscriptions follow the
        // existing ones in all, so among equal priorities older subscribers stay first.
        Collections.sort(all, new Comparator<Subscription>() {
            @Override
            public int compare(Subscription a, Subscription b) {
                return b.priority - a.priority;
            }
        });
        // Inserting each new subscription at its index in the sorted merge keeps subscriptions in
        // the same order, because every earlier index already holds the right element. Example:
        // existing priorities 5 and 0 plus a new 3 give all = 5, 3, 0, so 3 goes in at index 1.
        for (int i = 0; i < all.size(); i++) {
            if (added.contains(all.get(i))) {
                subscriptions.add(i, all.get(i));
            }
        }
        if (sticky) {
            for (Subscription s : added) {
                for (Object event : stickyEvents.values()) {
                    if (s.method.getParameterTypes()[0].isInstance(event)) {
                        deliver(s, event);
                    }
                }
            }
        }
    }

    private void deliver(final Subscription s, final Object event) {
        String name = s.method.getName();
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        Runnable call = new Runnable() {
            @Override
            public void run() {
                invoke(s, event);
            }
        };
        if (name.equals("onEventMainThread")) {
            if (onMain) {
                call.run();
            } else {
                mainHandler.post(call);
            }
        } else if (name.equals("onEventBackgroundThread")) {
            if (onMain) {
                executor.execute(call);
            } else {
                call.run();
            }
        } else if (name.equals("onEventAsync")) {
            executor.execute(call);
        } else {
            // onEvent runs synchronously on the calling thread, before post returns.
            call.run();
        }
    }

    private void invoke(Subscription s, Object event) {
        // A delivery queued on the main handler or the pool is dropped if its subscriber was
        // unregistered before it ran.
        if (!subscriptions.contains(s)) {
            return;
        }
        try {
            s.method.invoke(s.subscriber, event);
        } catch (InvocationTargetException e) {
            // A handler's exception is rethrown unchecked on whichever thread ran the delivery;
            // for onEvent, that is the poster's thread.
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class Subscription {
        final Object subscriber;
        final Method method;
        final int priority;

        Subscription(Object subscriber, Method method, int priority) {
            this.subscriber = subscriber;
            this.method = method;
            this.priority = priority;
        }
    }
}
