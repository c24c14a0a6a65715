/*
 * Stores request headers in an ArrayMap, with one value per exact header name, and exposes
 * constants for common request header names. HttpEngine.buildRequest copies every entry of the map
 * into the OkHttp request through addHeader, in the map's iteration order.
 */
package lib.core.request;

import android.support.v4.util.ArrayMap;

import lib.core.request.base.HeaderCarrier;

/**
 * 多个Header封装类
 */
public class Headers implements HeaderCarrier {

    /**
     * Accept:用于通知服务器客户端可以处理的内容类型
     * Accept-Charset:用于通知服务器可以发送的编码格式
     * Accept-Encoding:用于通知服务器可以发送的数据压缩格式
     * Accept-Language:用于通知服务器可以发送的语言
     * Authorization:用于HTTP认证的认证信息 !!重点设置认证token
     * Expect:请求的特定的服务器行为
     * From:发出请求的用户的EMail
     * Host:指定请求的服务器的域名和端口号
     * If-Match:只有请求内容与实体相匹配才有效
     * If-None-Match:如果内容未改变返回304（和ETag配合使用）
     * If-Modified-Since:如果请求的部分在指定时间之后被修改则请求成功，未被修改则返回304代码
     * If-Range:如果实体未改变，服务器发送客户端丢失的部分，否则发送整个实体（和ETag配合使用）
     * If-Unmodified-Since:只在实体在指定时间未被修改才请求成功
     * Max-Forwards:Max-Forwards  可以对路由跳跃进行限制，如 Max-Forwards:3，则路由只能再跳跃3次 代理或网关会将 Max-Forwards 值减1 后再进行转发
     * Range:请求实体的一个或多个子范围 eg. Range:bytes=500-599
     * User-Agent:User-Agent首部包含了一个特征字符串  告知浏览器类型信息
     * Cookie:携带服务器通过 Set-Cookie 首部设置的 Cookie
     */

    /**
     * 可接受的数据格式
     * application/javascript
     * application/json
     * application/octet-stream流类型
     * text/html纯文本
     * image/gif
     * image/jpeg
     * image/png
     */
    public static final String ACCEPT = "Accept";

    public static final String ACCEPT_CHARSET = "Accept-Charset";

    public static final String ACCEPT_ENCODING = "Accept-Encoding";

    public static final String ACCEPT_LANGUAGE = "Accept-Language";

    public static final String AUTHORIZATION = "Authorization";

    public static final String EXPECT = "Expect";

    public static final String FROM = "From";

    public static final String HOST = "Host";

    public static final String IF_MATCH = "If-Match";

    public static final String IF_NONE_MATCH = "If-None-Match";

    public static final String IF_MODIFIED_SINCE = "If-Modified-Since";

    public static final String IF_RANGE = "If-Range";

    public static final String IF_UNMODIFIED_SINCE = "If-Unmodified-Since";

    public static final String MAX_FORWARDS = "Max-Forwards";

    public static final String RANGE = "Range";

    public static final String CONNECTION = "Connection";

    public static final String COOKIE = "Cookie";

    public static final String USER_AGENT = "User-Agent";

    /**
     * Keys are case-sensitive: adding "accept" and "Accept" keeps two entries, and both are sent.
     */
    private ArrayMap<String, String> headers;

    public Headers() {
        headers = new ArrayMap<String, String>();
    }

    @Override
    public void addHeader(String name, String value) {
        // A second call with the same name replaces the earlier value, so a header that needs
        // several values must be joined into one string first.
        headers.put(name, value);
    }

    @Override
    public void removeHeader(String name) {
        // Removing a name that is absent does nothing.
        headers.remove(name);
    }

    @Override
    public void removeAll() {
        // After clearing, buildRequest sends no headers from this object.
        headers.clear();
    }

    @Override
    public String getValue(String name) {
        // Returns null when the name was never added.
        return headers.get(name);
    }

    @Override
    public ArrayMap<String, String> getHeaders() {
        // The live map itself is returned, so edits made through it change this object and what
        // buildRequest later sends.
        return headers;
    }
}
