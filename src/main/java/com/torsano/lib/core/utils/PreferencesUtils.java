package com.torsano.lib.core.utils;

import android.content.Context;

import com.torsano.lib.core.app.SharedPrefs;

/**
 * The app's SharedPrefs file under the name some screens use.
 */
public class PreferencesUtils extends SharedPrefs {

    private static PreferencesUtils instance;

    private PreferencesUtils(Context context) {
        super(context);
    }

    /** The first call's context is kept, as with SharedPrefs. */
    public static synchronized PreferencesUtils getInstance(Context context) {
        if (instance == null) {
            instance = new PreferencesUtils(context);
        }
        return instance;
    }
}
