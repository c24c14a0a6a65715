package com.rt.market.fresh.home.view;

import com.rt.market.fresh.home.activity.MainActivity;

import lib.core.util.PreferenceStore;

/**
 * The first-run guide of the fresh home: its tips (shown by the home fragment and the main
 * screen) come only on the first run; after that the main screen treats them as shown.
 */
public class HomeGuideHelper {

    public static void showGuide(MainActivity activity) {
        // The home fragment clears this preference when it shows the guide.
        boolean firstRun = PreferenceStore.getInstance().getBoolean("app_show_guide", true);
        activity.guideHomeShown = !firstRun;
        activity.guideCartShown = !firstRun;
    }
}
