/*
 * Receives JPush broadcasts, logs each action with a dump of its extras, and branches on the
 * action string. A custom message and an opened notification both start MainActivity as a new
 * task, passing the message text and/or the url field of the JSON extra payload. Registration,
 * received-notification, rich-push and connection-change actions are only logged, as is any
 * unknown action.
 */
package com.calmebex.market.common.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.utils.Utils;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // The extras are dumped before the action is checked, so every delivered intent is logged.
        Log.e(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + dumpBundle(bundle));
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            Log.e(TAG, "[MyReceiver] 接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.e(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            // Starts MainActivity directly with the message and payload URL; no broadcast is sent.
            sendPushBroadcast(context,bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.e(TAG, "[MyReceiver] 接收到推送下来的通知");

            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.e(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.e(TAG, "[MyReceiver] 用户点击打开了通知");

            String payload = bundle.getString(JPushInterface.EXTRA_EXTRA);
            Intent openIntent = new Intent(context, MainActivity.class);
            if(!Utils.isEmpty(payload)) {
                // Only the url field of the JSON payload is forwarded. A payload without that
                // field puts a null pushPayload extra.
                openIntent.putExtra("pushPayload", JSON.parseObject(payload).getString("url"));
            }

            // A receiver's context is not an Activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(openIntent);
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.e(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // This action carries its state as an intent boolean extra, which reads as false when
            // absent.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.e(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.e(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String dumpBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // The notification ID is read as an int and the connection flag as a boolean, each
            // with its own getter. Every other key is read as a string. Each key adds one line of
            // the form "key:K, value:V".
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            }
            else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * Used only for custom messages. It adds the raw message text as the message extra, next to
     * the optional pushPayload URL under the same key the notification-opened path uses.
     */
    private void sendPushBroadcast(Context context,Bundle bundle){
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        String payload = bundle.getString(JPushInterface.EXTRA_EXTRA);
        Intent openIntent = new Intent(context, MainActivity.class);
        openIntent.putExtra("message", message);
        if(!Utils.isEmpty(payload)){
            openIntent.putExtra("pushPayload", JSON.parseObject(payload).getString("url"));
        }
        openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(openIntent);
    }

}
