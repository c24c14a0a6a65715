package com.wellavia.listener.data;

/**
 * Told by {@link CityManager} when the user's city changes.
 */
public interface DataListener {

    void onCityChanged(String cityCode, String cityName);
}
