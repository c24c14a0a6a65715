package com.wellavia.listener.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the listeners of the user's city and tells them when it changes.
 */
public class CityManager {

    private static final CityManager INSTANCE = new CityManager();

    private final List<DataListener> listeners = new ArrayList<DataListener>();

    private CityManager() {
    }

    public static CityManager getInstance() {
        return INSTANCE;
    }

    /** A null listener or one already registered is ignored. */
    public synchronized void registerListener(DataListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregisterListener(DataListener listener) {
        listeners.remove(listener);
    }

    public void onCityChanged(String cityCode, String cityName) {
        List<DataListener> copy;
        synchronized (this) {
            copy = new ArrayList<DataListener>(listeners);
        }
        for (DataListener listener : copy) {
            listener.onCityChanged(cityCode, cityName);
        }
    }
}
