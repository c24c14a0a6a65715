package com.calmebex.market.html5.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * A map of strings that can travel in an intent or bundle.
 */
public class SerializableMap implements Serializable {
    private Map<String, String> map;

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}
