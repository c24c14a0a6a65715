package com.torsano.lib.ext.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.torsano.lib.core.app.KeyHasher;

import java.util.UUID;

/**
 * A random id made once per installation and kept in the app's preferences, and ids derived
 * from it for a given corporate key.
 */
public final class OpenUDID {

    private static final String PREFS = "openudid_prefs";
    private static final String KEY = "openudid";

    private static String openUDID;

    private OpenUDID() {
    }

    /** Loads the installation id, making and storing it the first time. */
    public static synchronized void init(Context context) {
        if (openUDID != null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY, id).commit();
        }
        openUDID = id;
    }

    /** The MD5 hex of the key and the installation id; init must have run. */
    public static String getCorpUDID(String corpKey) {
        if (openUDID == null) {
            throw new IllegalStateException("OpenUDID.init has not run");
        }
        return KeyHasher.getInstance().hash(corpKey + "." + openUDID);
    }
}
