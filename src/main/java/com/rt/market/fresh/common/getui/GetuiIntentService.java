/*
 * Handles callbacks from the Getui push SDK. For a transmitted message, it parses the payload
 * bytes as JSON, reports a tracking event, stores the referral value with a boot-relative time,
 * and opens the main activity with the payload's url. When the SDK reports a client id, it stores
 * the id in the session and passes it to GetuiPushManager for upload and tagging, but only after
 * the API environment is initialized. The service-pid, online-state and command-result callbacks
 * do nothing.
 */
package com.rt.market.fresh.common.getui;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.common.AppSession;
import com.calmebex.market.common.bean.PushPayload;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import java.util.HashMap;

import lib.core.util.AppContext;
import lib.core.util.Logger;
import lib.core.util.PreferenceStore;
import lib.core.util.StringUtils2;

public class GetuiIntentService extends GTIntentService {
    @Override
    public void onReceiveServicePid(Context context, int i) {

    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        if (gtTransmitMessage != null) {
            byte[] payload = gtTransmitMessage.getPayload();

            if (!StringUtils2.isEmptyBytes(payload)) {
                // The bytes are decoded with the platform default charset. If parsing fails, this
                // raw text is what reaches the activity.
                String content = new String(payload);

                try {
                    // If any step in this block throws, content keeps the value it had at that
                    // moment: the raw JSON text if parsing failed, or the url if a later tracking
                    // or storage step failed. The activity is started either way.
                    PushPayload pushPayload = JSON.parseObject(content, PushPayload.class);
                    content = pushPayload.url;

                    Track track = new Track();
                    HashMap<String, String> remarksPush = new HashMap<>();
                    remarksPush.put("link", pushPayload.url);
                    remarksPush.put("ref", pushPayload.ref);
                    remarksPush.put("message_text", "");
                    track.setTrack_type("2").setPage_col("100166").setRemarks(remarksPush);
                    TrackReporter.send(track);

                    PreferenceStore.getInstance().putString("TAG_REF_CONTENT", pushPayload.ref);
                    // elapsedRealtime counts from device boot, not wall-clock time, so anything
                    // reading TAG_REF_TIME must compare it against the same clock.
                    PreferenceStore.getInstance().putLong("TAG_REF_TIME", SystemClock.elapsedRealtime());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent(context, MainActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                // application context rather than from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("PAYLOAD", content);
                AppContext.getApplicationContext().startActivity(intent);
            }
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Logger.e("GetUI", "onReceiveClientId:" + clientid);

        // Before initialization the client id is only logged. It is not stored or uploaded, so a
        // later onReceiveClientId call is the only way it gets registered.
        if (ApiEnvironment.isInitialized()) {
            AppSession.getInstance().setClientId(clientid);
            GetuiPushManager.uploadClientId(clientid);
            GetuiPushManager.setAppTags(context);
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
    }
}
