package com.rt.market.fresh.track;

import com.rt.market.fresh.track.bean.Track;

import java.util.UUID;

import lib.core.util.PreferenceStore;

/**
 * Sends tracking records: stamps each with the time and the last known location and hands it to
 * the dispatcher, which uploads them in batches.
 */
public class TrackReporter {

    private static final String KEY_FIRST_LAUNCH_TIME = "track_first_launch_time";

    /** Names this run of the app; web pages get it with their cookies. */
    public static final String sessionId = UUID.randomUUID().toString();

    public static void send(Track track) {
        track.gps = getGps();
        track.create_time = String.valueOf(System.currentTimeMillis());
        TrackDispatcher.getInstance().addTrack(track);
    }

    /** "longitude,latitude" of the last location (AppSession keeps it), or empty. */
    public static String getGps() {
        return PreferenceStore.getInstance().getString("GPS", "");
    }

    /** Time of the first launch, in milliseconds; kept from the first time it is asked for. */
    public static String getFirstLaunchTime() {
        String time = PreferenceStore.getInstance().getString(KEY_FIRST_LAUNCH_TIME, "");
        if (time.length() == 0) {
            time = String.valueOf(System.currentTimeMillis());
            PreferenceStore.getInstance().putString(KEY_FIRST_LAUNCH_TIME, time);
        }
        return time;
    }

    /** The app ends: the upload alarm stops and unsent records are kept on disk. */
    public static void trackEnd() {
        TrackDispatcher.getInstance().stopAndFlush();
    }
}
