/*
 * Five string codes, "1" through "5", for the trigger of a track, each inlined into callers as a
 * compile-time constant.
 */
package com.rt.market.fresh.track;

/**
 * Track触发点
 */
public class TrackTrigger {

    public static final String ENTER = "1";

    public static final String RETUAN = "2";

    public static final String BACKGROUND = "3";

    public static final String PUSH = "4";

    public static final String SCHEME = "5";

}
