/*
 * Handles broadcasts from the Getui push SDK, branching on the integer "action" extra. A
 * pass-through message opens MainActivity with the payload text and marks the start type. A newly
 * issued client ID is stored in FNConstants.AppPaths.clientId and is the point where four tags are
 * registered for this install. Any other action is ignored.
 */
package com.calmebex.getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.track.olds.TrackUtils;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.utils.Constant;
import com.calmebex.market.utils.Utils;
import com.igexin.sdk.PushConsts;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;

public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        switch (bundle.getInt("action")) {
            case PushConsts.GET_MSG_DATA:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    // Decodes the bytes with the platform default charset; the resulting string
                    // goes to MainActivity under the "pushPayload" extra.
                    String data = new String(payload);
                    Intent i = new Intent(context, MainActivity.class);
                    // Needed because the activity is started from a receiver's context rather than
                    // from an activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("pushPayload",data);
                    context.getApplicationContext().startActivity(i);
                }
                // Set even when the payload is null, so every pass-through message counts for
                // tracking.
                TrackUtils.startType = "2";
                break;

            case PushConsts.GET_CLIENTID:
                // 获取ClientID(CID)
                String cid = bundle.getString("clientid");

                FNConstants.AppPaths.clientId = cid;
                try {
                    String packagename = context.getPackageName();
                    PackageInfo info = context.getPackageManager().getPackageInfo(packagename, 0);
                    Tag tag1 = new Tag();
                    tag1.setName(Utils.getMetaDataString(context, "CHANNEL"));
                    Tag tag2 = new Tag();
                    // Dots become dashes, so a versionName of 2.3.1 is sent as the tag 2-3-1.
                    String version = info.versionName.replace(".", "-");
                    tag2.setName(version);
                    Tag tag3 = new Tag();
                    tag3.setName(Utils.getMetaDataString(context, "UMENG_CHANNEL"));
                    Tag tag4 = new Tag();
                    tag4.setName(Constant.getCityCode2(context));
                    // All four tags go in one call: CHANNEL metadata, version, UMENG_CHANNEL
                    // metadata and city code.
                    PushManager.getInstance().setTag(context, new Tag[]{tag1, tag2, tag3, tag4});

                } catch (Exception e) {
                    // Catches the NameNotFoundException that getPackageInfo can throw, and
                    // anything thrown while building the tags. The client ID is already stored by
                    // then, so only the tagging is skipped.
                    e.printStackTrace();
                }

                break;

            default:
                break;
        }
    }

}
