/*
 * Holds result listeners and calls each with the same value; null and duplicate listeners are
 * ignored on add, so each registered listener is called once per notify.
 */
package com.calmebex.moumou.main.chat.view.gif;

import java.util.ArrayList;

public class CallbackList<T> {

    ArrayList<ResultListener<T>> listeners = new ArrayList<>();
    public CallbackList() {

    }

    public CallbackList(ResultListener<T> listener) {
        addListener(listener);
    }

    public void addListener(ResultListener<T> listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void notifyListeners(T param) {
        // Iterating a copy lets a listener add another listener during onResult without breaking
        // the loop; one added this way is first called on the next notify.
        ArrayList<ResultListener<T>> temp = new ArrayList<>(listeners);
        for (ResultListener<T> listener : temp) {
            listener.onResult(param);
        }
    }
}
