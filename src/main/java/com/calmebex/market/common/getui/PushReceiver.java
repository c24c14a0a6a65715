/*
 * Handles push broadcasts whose extras carry an int action. For a pass-through message, it opens
 * MainActivity with the decoded payload and records the task id and time in SharedPrefs. For a new
 * client id, it publishes the id, reports push tracking and registers four tags with PushManager.
 * Unlike FNPushIntentService, the tags here are set with no built-in module check, and AppSession
 * is not updated.
 */
package com.calmebex.market.common.getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.torsano.lib.core.app.SharedPrefs;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.utils.Utils;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;

public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Any other action value falls to the default branch and is ignored.
        switch (bundle.getInt("action")) {

            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");
                // Without a payload, nothing is started or saved.
                if (payload != null) {
                    String taskid = bundle.getString("taskid");
                    String messageid = bundle.getString("messageid");

                    // Bytes are decoded with the platform default charset; FLAG_ACTIVITY_NEW_TASK
                    // below is needed because a receiver's context is not an activity.
                    String data = new String(payload);
                    Intent mIntent = new Intent(context, MainActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mIntent.putExtra("pushPayload", data);
                    context.getApplicationContext().startActivity(mIntent);


                    SharedPrefs sharedPrefs = SharedPrefs.getInstance(context);
                    sharedPrefs.putString("task_id_now", taskid);
                    // Overwrites the previous task id and timestamp, so only the latest push is
                    // kept.
                    sharedPrefs.putLong("push_time", System.currentTimeMillis());
                }
                break;
            case 10002:
                // 获取ClientID(CID)
                String cid = bundle.getString("clientid");

                // Stored in the shared static field before tracking is reported.
                FNConstants.AppPaths.clientId = cid;
                Utils.reportPushTrack();
                try {
                    String packageName = context.getPackageName();
                    // Any exception while building the tags, such as a null versionName or account
                    // info, is caught and printed, and then no tags are sent; the version tag
                    // turns dots into dashes, e.g. 3.2.1 becomes 3-2-1.
                    PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
                    Tag tag1 = new Tag();
                    tag1.setName(Utils.getMetaDataString(context, "CHANNEL"));

                    Tag tag2 = new Tag();
                    tag2.setName(info.versionName.replace(".", "-"));

                    Tag tag3 = new Tag();
                    tag3.setName(Utils.getMetaDataString(context, "UMENG_CHANNEL"));

                    Tag tag4 = new Tag();
                    tag4.setName(FNApplication.getInstance().getAccountInfo().cityCode);
                    Tag[] tags = new Tag[]{tag1, tag2, tag3, tag4};
                    PushManager.getInstance().setTag(context, tags, System.currentTimeMillis() + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;

            default:
                break;
        }
    }
}
