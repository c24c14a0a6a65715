/*
 * Shared strings for the push service: Bundle keys for callbacks to the activity, action names
 * such as connect and disconnect, prefixes for per-client and ping-sender names, log severity
 * labels, and -1 as an invalid-value marker. Most keys begin with "HcePushService.", so they share
 * a namespace inside a bundle.
 */
package com.melnerio.android.pushclient;

public interface PushConstants {
    public static final String VERSION = "v0";
    public static final String DUPLICATE = "duplicate";
    public static final String CLIENT_HANDLE = "clientHandle";
    public static final String DISCONNECT = "disconnect";
    public static final String CONNECT = "connect";
    public static final String MESSAGE_ARRIVED = "messageArrived";
    public static final String MESSAGE_DELIVERED = "messageDelivered";
    public static final String CONNECTION_LOST = "onConnectionLost";
    public static final String MESSAGE_ID = "messageId";

    /**
     * Resolves to "HcePushService.callbackToActivity.v0". Because it embeds VERSION, changing
     * VERSION also changes the action name that senders and receivers must agree on.
     */
    public static final String CALLBACK_TO_ACTIVITY_ACTION = "HcePushService" +
            ".callbackToActivity." +
            VERSION;

    /**
     * Holds one of the action names above; MqttConnection.connect, for example, stores CONNECT
     * under this key.
     */
    public static final String CALLBACK_ACTION_KEY = "HcePushService.callbackAction";
    public static final String CALLBACK_STATUS_KEY = "HcePushService.callbackStatus";
    public static final String CLIENT_HANDLE_KEY = "HcePushService.clientHandle";
    public static final String ERROR_MESSAGE_KEY = "HcePushService.errorMessage";
    public static final String EXCEPTION_STACK_KEY = "HcePushService.exceptionStack";
    public static final String INVOCATION_CONTEXT_KEY = "HcePushService.invocationContext";
    public static final String ACTIVITY_TOKEN_KEY = "HcePushService.activityToken";

    public static final String MESSAGE_ID_KEY = "HcePushService.messageId";
    public static final String PARCEL_KEY = "HcePushService.PARCEL";

    public static final String TRACE_SEVERITY_KEY ="HcePushService.traceSeverity";
    public static final String TRACE_TAG_KEY ="HcePushService.traceTag";
    public static final String TRACE_ID_KEY ="HcePushService.traceId";
    public static final String ERROR_NUMBER_KEY ="HcePushService.ERROR_NUMBER";
    public static final String EXCEPTION_KEY ="HcePushService.exception";

    // constants
    public static final String PING_SENDER_PREFIX = "HcePushService.pingSender.";
    public static final String CLIENT_PREFIX = "HcePushService.client.";
    public static final String SERVICE_NAME = "HcePushService";

    public static final int INVALID_VALUE = -1;

    public static final String ERROR = "error";
    public static final String DEBUG = "debug";
    public static final String EXCEPTION = "exception";
}
