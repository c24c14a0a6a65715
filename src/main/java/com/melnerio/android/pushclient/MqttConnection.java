/*
 * Java side of a native MQTT link. It holds the server host and client credentials, passes
 * connect, reconnect, ping, online-state and release requests to the inherited JNI bridge methods,
 * and receives callbacks from that bridge. Incoming messages are mapped from topic names to a JSON
 * object with an action and a body, then delivered to the owning HcePushService. Before each
 * connect and reconnect, the credentials are re-read from the service's stored values.
 */
package com.melnerio.android.pushclient;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class MqttConnection extends MqttConnectionJNIBridge {
    private static final String TAG = "MqttConnection";

    // Mqtt connection information.
    private String serverHost;
    private String clientId;
    private String clientToken;

    public String getServerHost() {
        return serverHost;
    }

    public void setServerHost(String aServerHost)
    {
        serverHost = aServerHost;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String aClientId) {
        clientId = aClientId;
    }

    // The underlying service handling everything
    private HcePushService service = null;

    private static final String NOT_CONNECTED_MESSAGE = "not connected";

    // Manage the connection's lifecycle
    private PowerManager powerManager = null;
    private volatile boolean released = true;
    private volatile boolean paused = false;

    // Partial wake lock, created on first acquire with the tag below.
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Tag of the form "<class name> <client id> on host <host>", built by the constructors.
     */
    private String wakeLockTag = null;

    /**
     * Uses aSerialKey as the server host, reads the stored client id and token, builds the
     * wake-lock tag, then initialises the native bridge with the app data directory and gives it
     * the power manager.
     */
    MqttConnection(HcePushService parentService, String aSerialKey) {
        serverHost = aSerialKey.toString();
        service = parentService;

        clientId = HcePushService.getClientId(service.getApplicationContext());
        clientToken = HcePushService.getClientToken(service.getApplicationContext());

        wakeLockTag = new StringBuffer(getClass().getCanonicalName()).
                append(" ").
                append(clientId).
                append(" ").
                append("on host ").
                append(aSerialKey).
                toString();

        init(service.getApplicationContext().getApplicationInfo().dataDir, service.getApplicationContext());

        powerManager = (PowerManager) service.getApplicationContext().getSystemService(Context.POWER_SERVICE);

        setPowerManager(powerManager);
    }

    /**
     * Same setup as the other constructor, but with explicit host and credentials; the tag is
     * built from the values passed in.
     */
    MqttConnection(HcePushService parentService, String host, String id, String token) {
        serverHost = host.toString();
        service = parentService;

        clientId = id;
        clientToken = token;

        StringBuffer buffer = new StringBuffer(getClass().getCanonicalName()).
                        append(" ").
                        append(clientId).
                        append(" ").
                        append("on host ").
                        append(host);

        init(service.getApplicationContext().getApplicationInfo().dataDir, service.getApplicationContext());

        wakeLockTag = buffer.toString();

        powerManager = (PowerManager) service.getApplicationContext().getSystemService(Context.POWER_SERVICE);

        setPowerManager(powerManager);
    }

    /**
     * Refreshes the client id and token from the service, then asks the native layer to connect
     * with the service's connect key. An exception thrown by that call is logged and reported to
     * the activity as an ERROR callback; its bundle carries the activity token and the connect
     * action.
     */
    public void connect(String activityToken) {
        service.logDebug(TAG, "Connecting {" + serverHost + "} as {" +
                clientId + "}");
        Bundle resultBundle = new Bundle();

        resultBundle.putString(PushConstants.ACTIVITY_TOKEN_KEY, activityToken);

        resultBundle.putString(PushConstants.CALLBACK_ACTION_KEY, PushConstants.CONNECT);

        clientId = HcePushService.getClientId(service.getApplicationContext());

        clientToken = HcePushService.getClientToken(service.getApplicationContext());

        // Try to connect.
        try {
            doConnect(serverHost, HcePushService.getConnectKey(service.getApplicationContext()), clientId, clientToken);
            service.logDebug(TAG, "Do Real connect!");
        } catch (Exception e) {
            Exception reason = e;
            // String.valueOf makes an exception without a message log "null" instead of passing
            // null to Log.e.
            Log.e(TAG, String.valueOf(e.getMessage()));
            broadcastError(resultBundle, reason);
        }
    }

    /**
     * Adds the localised message and the exception itself, as a Serializable, to the bundle, then
     * sends it to the activity with Status.ERROR.
     */
    private void broadcastError(Bundle resultBundle, Exception reason)   {
        resultBundle.putString(PushConstants.ERROR_MESSAGE_KEY,
                reason.getLocalizedMessage());
        resultBundle.putSerializable(PushConstants.EXCEPTION_KEY,
                reason);
        service.callbackToActivity(Status.ERROR,
                resultBundle);
    }

    /**
     * Returns an empty bundle; the arguments are not used.
     */
    private Bundle createBundle(String serverHost,
            String clientId,
            String mqttAction) {
        Bundle bundle = new Bundle();
        return bundle;
    }

    /**
     * Returns whether or not the client is currently connected to the
     * server.
     * @return connection status
     */
    public boolean isConnected() {
        return isLinkConnected();
    }

    /**
     * Acquires the partial wake lock, creating it on first use.
     */
    private void acquireWakeLock() {
        // Wake locks are reference-counted by default, so each call adds a hold that a matching
        // release must undo.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) service.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, wakeLockTag);
        }
        wakeLock.acquire();
    }

    /**
     * Releases the wake lock if it is held.
     */
    private void releaseWakeLock() {
        // The isHeld check guards release, which throws when the lock is not held.
        if ((wakeLock != null) && (wakeLock.isHeld())) {
            wakeLock.release();
        }
    }

    public void onIdle() {
    }

    synchronized void setPaused(boolean pausedValue) {
        paused = pausedValue;
    }

    /**
     * Frees the native side first, then marks the connection as released.
     */
    public void release() {
        doRelease();
        released = true;
    }

    public void ping()
    {
        doPing();
    }

    public void setOnlineState(int status) {
        doSetOnlineState(status);
    }

    /**
     * Called from the native bridge for each message. Returns true once a JSON object has been
     * delivered to the service, and false for an empty payload or a JSON error.
     */
    @Override
    public boolean onMessageArrived(String topic, byte[] payload) {

        // Decoded with the platform default charset, which is UTF-8 on Android.
        String data = new String(payload);

        if (data != null && data.length() > 0)
        {
            try {
                JSONObject json = new JSONObject();
                // The action defaults to empty, so a topic that matches none of the names below is
                // still delivered, with action "" and no body.
                json.put("action", "");

                // Topic names are compared case-insensitively. HttpEnable and HttpDisable both map
                // to action httpEnable, told apart by a body of "1" or "0", and the payload is not
                // used for them.
                if (topic.equalsIgnoreCase("topic_ApplyClientId"))
                {
                    json.put("action", "apply");
                    json.put("body", data);
                }
                else if (topic.equalsIgnoreCase("topic_HttpEnable"))
                {
                    json.put("action", "httpEnable");
                    json.put("body", "1");
                }
                else if (topic.equalsIgnoreCase("topic_HttpDisable"))
                {
                    json.put("action", "httpEnable");
                    json.put("body", "0");
                } else if(topic.equalsIgnoreCase("topic_UpdateInfo")){
                    json.put("action", "update");
                    json.put("body", data);
                } else if(topic.equalsIgnoreCase("topic_"+clientId)) {
                    json.put("action", "sync");
                    json.put("body", data);
                }

                service.deliver(json);

                return true;
            }
            catch(JSONException e) {
                Log.e(TAG, e.getMessage());
            }
        }
        return  false;
    }

    /**
     * Each keep-alive from the native side sets the service's check interval to 10 and schedules a
     * check, and it always reports success.
     */
    @Override
    public boolean onKeepAlive() {
        HcePushService.checkInterval = 10;
        service.scheduleCheck();
        return  true;
    }

    /**
     * Unlike connect, this passes no host and reports no errors: it refreshes the credentials and
     * hands them, with the connect key, to the native reconnect.
     */
    public void reconnect()
    {
        clientId = HcePushService.getClientId(service.getApplicationContext());

        clientToken = HcePushService.getClientToken(service.getApplicationContext());
        doReconnect(HcePushService.getConnectKey(service.getApplicationContext()), clientId, clientToken);
    }
}
