/*
 * Serializable big-area name together with its list of small-area names.
 */
package com.rt.market.fresh.center.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Area implements Serializable {
    public String bigArea = "";
    public ArrayList<String> smallAreas;
}
