package com.calmebex.market.utils;

import android.content.Context;
import android.os.Bundle;

import java.io.File;

/**
 * Empties the cache and download folders when MainActivity is restarted for a new environment.
 */
public class CacheCleaner {

    public static void clearAllAndResetEnv(Context context, Bundle extras, String cacheRootPath, String downloadPath) {
        FileUtils.deleteFileContents(new File(cacheRootPath));
        FileUtils.deleteFileContents(new File(downloadPath));
    }
}
