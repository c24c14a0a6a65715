/*
 * Pairs a title with a list of SpecData choices; both are stored and returned as given, and specs
 * is null until set.
 */
package com.calmebex.market.shopcart.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GeneralSpecData implements Serializable {
    private String title;
    private ArrayList<SpecData> specs;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<SpecData> getSpecs() {
        return specs;
    }

    public void setSpecs(ArrayList<SpecData> specs) {
        this.specs = specs;
    }
}
