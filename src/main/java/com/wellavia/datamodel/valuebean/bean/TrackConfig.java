/*
 * A pair of public ints, type and content, for one tracking configuration entry.
 */
package com.wellavia.datamodel.valuebean.bean;

public class TrackConfig {
	public int type;
	public int content;

}
