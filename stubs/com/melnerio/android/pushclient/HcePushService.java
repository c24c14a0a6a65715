// Stand-in for the wallet SDK's HCE push service: no push server or native engine here, so its
// connection never comes up; ids and state are kept in preferences, callbacks are broadcast.
package com.melnerio.android.pushclient;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import org.json.JSONObject;

import java.io.IOException;

public class HcePushService extends Service implements MessageSink {

    static int checkInterval = 10;

    volatile boolean isStarting;

    volatile boolean isConnecting;

    private MqttConnection connection;

    private final Handler handler = new Handler();

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PushConstants.SERVICE_NAME, Context.MODE_PRIVATE);
    }

    static String getClientId(Context context) {
        return prefs(context).getString("clientId", "");
    }

    static String getClientToken(Context context) {
        return prefs(context).getString("clientToken", "");
    }

    static String getConnectKey(Context context) {
        return prefs(context).getString("connectKey", "");
    }

    static String getPushState(Context context) {
        return prefs(context).getString("pushState", "0");
    }

    void setPushState(String state) throws IOException {
        if (!prefs(this).edit().putString("pushState", state).commit()) {
            throw new IOException("push state not stored");
        }
    }

    MqttConnection getConnection() {
        if (connection == null) {
            connection = new MqttConnection(this, getConnectKey(this));
        }
        return connection;
    }

    void startPush() {
        getConnection().connect(null);
    }

    void reconnect() {
        handler.post(new ConnectTask(this));
    }

    void scheduleCheck() {
        handler.postDelayed(new StartTask(this), checkInterval * 1000L);
    }

    void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    void callbackToActivity(Status status, Bundle data) {
        Intent intent = new Intent(PushConstants.CALLBACK_TO_ACTIVITY_ACTION);
        intent.putExtras(data);
        intent.putExtra(PushConstants.CALLBACK_STATUS_KEY, status);
        sendBroadcast(intent);
    }

    @Override
    public void deliver(JSONObject jobj) {
        Intent intent = new Intent(PushConstants.CALLBACK_TO_ACTIVITY_ACTION);
        intent.putExtra(PushConstants.CALLBACK_ACTION_KEY, PushConstants.MESSAGE_ARRIVED);
        intent.putExtra(PushConstants.PARCEL_KEY, jobj.toString());
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new RemoteServiceImpl(this);
    }
}
