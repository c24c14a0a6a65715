/*
 * Checks for a newer build through the Pgyer update SDK. checkUpdateOfApp registers a listener
 * that, when an update is reported, turns the result string into an AppBean and shows a dialog
 * whose button starts downloading that bean's URL. getInstance keeps one lazily created object,
 * while newInstance returns a new one on each call.
 */
package com.calmebex.market.common.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.calmebex.market.utils.Utils;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;

public class LibMgrOfPgyer {
    public static final String TAG = LibMgrOfPgyer.class.getSimpleName();

    private static LibMgrOfPgyer INSTANCE;

    public static LibMgrOfPgyer getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LibMgrOfPgyer();
        }
        return INSTANCE;
    }

    public static LibMgrOfPgyer newInstance() {
        return new LibMgrOfPgyer();
    }

    /**
     * 检查更新
     */
    public void checkUpdateOfApp(final Activity activity) {
        PgyUpdateManager.register(activity,"com.calmebex.market",new UpdateManagerListener() {
            @Override
            public void onUpdateAvailable(String result) {
                final AppBean appBean = getAppBeanFromString(result);
                // An empty version code ends the check with no dialog.
                if(Utils.isEmpty(appBean.getVersionCode())){
                    return;
                }
                // Only version codes above 202900 show the dialog: 203000 does, 202900 does not,
                // and a non-numeric code makes parseInt throw NumberFormatException.
                if( Integer.parseInt(appBean.getVersionCode()) > 202900){
                    new AlertDialog.Builder(activity)
                            .setTitle("更新")
                            .setMessage(appBean.getVersionName())
                            .setNegativeButton(
                                    "确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            startDownloadTask(
                                                    activity,
                                                    appBean.getDownloadURL());
                                        }
                                    }).show();
                }
            }

            @Override
            public void onNoUpdateAvailable() {
                // Only logs; nothing is shown to the user when no update is reported.
                Log.d(TAG, "test ====> onNoUpdateAvailable = 已经是最新版本");
            }
        });
    }
}
