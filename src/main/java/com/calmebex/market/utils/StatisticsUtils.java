package com.calmebex.market.utils;

import android.content.Context;

import com.calmebex.market.track.olds.TrackObject;
import com.calmebex.market.track.olds.TrackUtils;

/**
 * Page statistics of the older screens, kept through the app's tracking (TrackUtils): a page's
 * creation is its event, its resume and pause mark the page shown and left.
 */
public class StatisticsUtils {

    public static void logPageCreate(Context context, String trackType, String result, String pageContent,
                                     String message, Object remarks, String url, String tagName, String page,
                                     Object... params) {
        TrackObject trackObject = new TrackObject();
        trackObject.setTrackType(trackType).setResult(result).setPageContent(pageContent).setMessage(message)
                .setRemarks(remarks).setUrl(url).setTagName(tagName).setPage(page).setEventID(page);
        TrackUtils.trackOnCreate(trackObject);
    }

    public static void logPageResume(Context context, String page) {
        TrackUtils.trackOnResume(page);
    }

    public static void logPagePause(String page) {
        TrackUtils.trackOnPause(page);
    }

    public static void logPageEvent(Context context, String page, String eventId, Object... params) {
        TrackUtils.trackOnResume(page, eventId, null);
    }
}
