/*
 * Groups tracking configuration entries with a callback string and an integer success flag; the
 * list starts empty, not null.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.util.ArrayList;

public class TrackBack {
	public ArrayList<TrackConfig> config = new ArrayList<TrackConfig>();
	public String callback;
	public int is_success;

}
