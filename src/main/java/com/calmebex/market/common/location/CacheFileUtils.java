/*
 * Stores raw response strings as files under the app's temp cache path, named from a key by
 * EmptyUtils.cleanUrlToKeyword, and reads them back only while fresh for the current network type.
 * BaseModel writes here with the request URL as key. The class also wipes cached files and reads
 * asset files; failures are printed or logged and yield null or no effect rather than an
 * exception.
 */
package com.calmebex.market.common.location;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.utils.EmptyUtils;
import com.calmebex.market.utils.FileUtils;
import com.calmebex.market.utils.NetworkUtils;

import java.io.File;
import java.io.IOException;

public class CacheFileUtils {
    private static final String TAG = CacheFileUtils.class.getName();
    /**
     * 300000 ms and 3600000 ms, the freshness limits on Wi-Fi and mobile networks.
     */
    public static final int FIVE_MINUTES_MS = 5*60* 1000;
    public static final int ONE_HOUR_MS = 60* 60* 1000;
    /**
     * Overwritten with the detected network type on each readCache that finds a file.
     */
    public static int networkType = 0;

    /**
     * 读取缓存
     */
    public static String readCache(Context context, String fileName) {
        String content = null;
        if (fileName == null)
            return content;
        if (context == null) {
            context = FNApplication.getContext();
        }

        // Cache files are named from the key through EmptyUtils.cleanUrlToKeyword, so writeCache with the
        // same key reaches the same file.
        File cfile = new File(FNConstants.AppPaths.tempCachePath + EmptyUtils.cleanUrlToKeyword(fileName));
        if (cfile.exists() && cfile.isFile()) {
            long enableTime = System.currentTimeMillis() - cfile.lastModified();

            Log.d(TAG, cfile.getAbsolutePath() + " expiredTime:" + enableTime / (60000) + "min");

            // Age rules: with no network any age passes, even a negative one; on Wi-Fi age must be
            // 0 to 5 min, on mobile 0 to 1 h, and on other types any non-negative age. Example: a
            // 10-minute-old file is read on mobile but gives null on Wi-Fi.
            networkType = NetworkUtils.getNetworkType(context);
            // 按网络类型判断缓存是否仍然有效
            if ((networkType == NetworkUtils.NET_TYPE_NONE || enableTime >= 0)
                    && (networkType != NetworkUtils.NET_TYPE_WIFI || enableTime <= FIVE_MINUTES_MS)
                    && (networkType != NetworkUtils.NET_TYPE_MOBILE || enableTime <= ONE_HOUR_MS)) {
                try {
                    content = FileUtils.readFile(cfile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null means no name, no file, a stale file or a read failure.
        return content;
    }

    /**
     * 写入缓存文件
     */
    public static void writeCache(String state, String actionType) {
        if (FNConstants.AppPaths.tempCachePath != null) {
            File file = new File(FNConstants.AppPaths.tempCachePath);
            // The directory is created only when missing and external storage is mounted; a write
            // failure is logged, not thrown.
            if (!file.exists() && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                file.mkdirs();
            }
            File cfile = new File(FNConstants.AppPaths.tempCachePath + EmptyUtils.cleanUrlToKeyword(actionType));
            try {
                FileUtils.writeFile(cfile, state);
            } catch (IOException e) {
                Log.d(TAG, "write " + cfile.getAbsolutePath() + " data failed!");
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除文件
     */
    public static void deleteCache(File file) {
        // Null starts from the cache root. Recursion deletes files only; directories, including
        // the root, are kept.
        if (file == null) {
            try {
                File filcache = new File(FNConstants.AppPaths.tempCachePath);

                if (filcache.exists()) {// * 检查缓存目录下的所有缓存
                    deleteCache(filcache);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (file.isFile()) {
                file.delete();// delete()方法 你应该知道 是删除的意思;
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteCache(files[i]);
                }
            }
        }
    }

    /**
     * 获取Asset文件
     */
    public static String readAsset(Context context, String fileName) {
        String content = null;
        try {
            // Any failure, including a missing asset or a null context, yields null.
            content = FileUtils.readStream(context.getAssets().open(fileName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }
}
