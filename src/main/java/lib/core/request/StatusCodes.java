/*
 * Integer status codes: the HTTP values 200, 204, 206, 304, 400, 401, 403, 404, 408, 500 and 503,
 * a custom 800, and negative codes for local errors, unknown errors and cancellation.
 */
package lib.core.request;

/**
 * 状态码
 */
public class StatusCodes {

    /**
     * 请求成功。
     */
    public static final int STATUS_OK = 200;

    /**
     * Negative codes can never collide with HTTP statuses, which are always positive.
     */
    public static final int STATUS_LOCAL_ERROR = -100;

    /**
     * 800 lies outside the HTTP range of 100 to 599.
     */
    public static final int STATUS_CUSTOM_800 = 800;

    /**
     * 响应报文中不包含消息体。请求成功，并且不携带响应消息体。
     */
    public static final int STATUS_NO_CONTENT = 204;

    public static final int STATUS_PARTIAL_CONTENT = 206;

    /**
     * Identifies the resource has not been modified.
     */
    public static final int STATUS_NOT_MODIFIED = 304;

    /**
     * 请求无效。
     */
    public static final int STATUS_BAD_REQUEST = 400;

    /**
     * 没有权限。
     */
    public static final int STATUS_UNAUTHORIZED = 401;

    /**
     * 请求被拒绝。
     */
    public static final int STATUS_FORBIDDEN = 403;

    /**
     * Identifies a resource that was not found.
     */
    public static final int STATUS_NOT_FOUND = 404;
    public static final int STATUS_TIMEOUT = 408;
    public static final int STATUS_SERVER_ERROR = 500;
    public static final int STATUS_UNAVAILABLE = 503;

    public static final int STATUS_UNKNOWN_ERROR = -1;

    public static final int STATUS_CANCELED = -1000;

}
