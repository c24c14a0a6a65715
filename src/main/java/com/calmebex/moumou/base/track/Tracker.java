/*
 * Static entry points that forward each call to the tracking implementation from
 * MMGlobal.getTrackImpl(); when that returns null the call is dropped without error, so tracking
 * before an implementation is set has no effect.
 */
package com.calmebex.moumou.base.track;

import com.calmebex.moumou.global.MMGlobal;

public class Tracker {

    /**
     * The event goes through as given, so fill its fields before calling.
     */
    public static void onTrack(TrackEvent event) {
        if (MMGlobal.getTrackImpl() != null) MMGlobal.getTrackImpl().onTrack(event);
    }

    public static void onPageStart(String pageTag) {
        if (MMGlobal.getTrackImpl() != null) MMGlobal.getTrackImpl().onPageStart(pageTag);
    }

    public static void onPageEnd(String pageTag) {
        if (MMGlobal.getTrackImpl() != null) MMGlobal.getTrackImpl().onPageEnd(pageTag);
    }

    public static void trackBegin(String data) {
        if (MMGlobal.getTrackImpl() != null)
            MMGlobal.getTrackImpl().trackBegin(data);
    }

    public static void trackEnd() {
        if (MMGlobal.getTrackImpl() != null)
            MMGlobal.getTrackImpl().trackEnd();
    }

}
