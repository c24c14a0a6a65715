package com.rt.market.fresh.application;

import android.content.Context;

import java.io.File;

/**
 * The app's folders: the root (external files when there are, else internal files) with its
 * temporary, data and download folders, and the cache. FMApplication sets them on start.
 */
public class CacheDirs {

    public static String ROOT_PATH;
    public static String CACHE_DIR;
    public static String TEMP_DIR;
    public static String DATA_DIR;
    public static String DOWNLOAD_DIR;

    public static void init(Context context) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        ROOT_PATH = root.getAbsolutePath();
        CACHE_DIR = context.getCacheDir().getAbsolutePath();
        TEMP_DIR = ROOT_PATH + "/temp";
        DATA_DIR = ROOT_PATH + "/data";
        DOWNLOAD_DIR = ROOT_PATH + "/download";
        for (String dir : new String[]{TEMP_DIR, DATA_DIR, DOWNLOAD_DIR}) {
            new File(dir).mkdirs();
        }
    }
}
