package com.calmebex.market.common.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A named group of the city list (e.g. a region or an initial letter) with its rows.
 */
public class CityGroup implements Serializable {
    private String name = "";
    private ArrayList<CityChild> list = new ArrayList<CityChild>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<CityChild> getList() {
        return list;
    }

    public void setList(ArrayList<CityChild> list) {
        this.list = list;
    }
}
