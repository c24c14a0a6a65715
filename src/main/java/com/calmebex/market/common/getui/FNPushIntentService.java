/*
 * Receives callbacks from the igexin push SDK. When a client id arrives, it is published in a
 * static field and push tracking is reported. For builds with the fresh module, the id also goes
 * to AppSession and four tags are registered with PushManager. A pass-through message is decoded
 * to a string and handed to MainActivity as the pushPayload extra, and its task id and arrival
 * time are saved in SharedPrefs. Pid, online-state and command callbacks do nothing.
 */
package com.calmebex.market.common.getui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.torsano.lib.core.app.SharedPrefs;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.utils.Utils;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.application.AppConfig2;

public class FNPushIntentService extends GTIntentService {

    @Override
    public void onReceiveClientId(Context context, String clientId) {


        // Kept in a shared static field, so code reading FNConstants.AppPaths.clientId sees the
        // newest id; it is set before push tracking is reported.
        FNConstants.AppPaths.clientId = clientId;
        Utils.reportPushTrack();

        // Tags are registered only when the fresh module is built in.
        if (AppConfig2.getInstance().isBuiltIn()) {
            AppSession.getInstance().setClientId(clientId);
            try {
                String packageName = context.getPackageName();
                // Any exception while building the tags, including a null versionName or account
                // info, is caught below, and then no tags are sent at all.
                PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
                Tag tag1 = new Tag();
                tag1.setName(Utils.getMetaDataString(context, "CHANNEL"));

                Tag tag2 = new Tag();
                // Dots become dashes, e.g. version 3.2.1 gives the tag 3-2-1.
                tag2.setName(info.versionName.replace(".", "-"));

                Tag tag3 = new Tag();
                tag3.setName(Utils.getMetaDataString(context, "UMENG_CHANNEL"));

                Tag tag4 = new Tag();
                tag4.setName(FNApplication.getInstance().getAccountInfo().cityCode);
                Tag[] tags = new Tag[]{tag1, tag2, tag3, tag4};
                // The current time in milliseconds, turned into a string, is passed as the third
                // argument, so calls made in different milliseconds carry different values.
                PushManager.getInstance().setTag(context, tags, System.currentTimeMillis() + "");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // A message with a null payload is dropped without opening any screen or touching
        // SharedPrefs.
        byte[] payload = msg.getPayload();
        if (payload != null) {
            String taskid = msg.getTaskId();
            String messageid = msg.getMessageId();

            // Decoded with the platform default charset.
            String data = new String(payload);
            Intent mIntent = new Intent(context, MainActivity.class);
            // Android requires NEW_TASK when starting an activity from a non-activity context such
            // as this service.
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.putExtra("pushPayload", data);
            context.getApplicationContext().startActivity(mIntent);


            SharedPrefs sharedPrefs = SharedPrefs.getInstance(context);
            // The task id and current time replace earlier values under the same keys, so only the
            // latest push is remembered.
            sharedPrefs.putString("task_id_now", taskid);
            sharedPrefs.putLong("push_time", System.currentTimeMillis());
        }
    }

    /**
     * The remaining three callbacks are received but do nothing.
     */
    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }
}
