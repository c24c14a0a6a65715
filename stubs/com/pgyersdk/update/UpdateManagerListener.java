// Stand-in for the Pgyer update SDK's listener, with its helpers to read a release and open its download.
package com.pgyersdk.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pgyersdk.javabean.AppBean;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpdateManagerListener {

    public abstract void onUpdateAvailable(String result);

    public abstract void onNoUpdateAvailable();

    /** Reads a release from the update answer ({"data":{"versionName","versionCode","downloadURL"}}). */
    public static AppBean getAppBeanFromString(String result) {
        AppBean bean = new AppBean();
        try {
            JSONObject data = new JSONObject(result).optJSONObject("data");
            if (data != null) {
                bean.setVersionName(data.optString("versionName"));
                bean.setVersionCode(data.optString("versionCode"));
                bean.setDownloadURL(data.optString("downloadURL"));
            }
        } catch (JSONException e) {
            // an unreadable answer gives an empty release
        }
        return bean;
    }

    /** Opens the download address in a browser. */
    public static void startDownloadTask(Activity activity, String downloadUrl) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
    }
}
