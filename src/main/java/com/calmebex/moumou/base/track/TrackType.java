/*
 * Holds string codes for kinds of tracking; DEFAULT is the empty string, matching the initial
 * value of TrackEvent.track_type.
 */
package com.calmebex.moumou.base.track;

public class TrackType {
    public static final String PAGE = "1";
    public static final String EVENT = "2";
    public static final String GET_CID = "3";
    public static final String EXPOSE = "6";
    public static final String DEFAULT = "";
}
