/*
 * Holds response headers that HttpEngine.parseResponse copies from an OkHttp response, one value
 * per exact name in an ArrayMap, and names common response headers as constants. parseResponse
 * hands the filled instance to Response.setMeta.
 */
package lib.core.request;

import android.support.v4.util.ArrayMap;

import lib.core.request.base.HeaderCarrier;

/**
 * 返回结果的Headers
 */
public class ResponseHeaders implements HeaderCarrier {

    /**
     * Age:当代理缓存响应时，Age 表示该响应时多久之前生成的，单位为秒
     * Allow:用于告知客户端可以对特定的资源采用的请求方式
     * Content-Encoding:web 服务器支持的返回内容压缩编码类型
     * Content-Language:响应体的语言 eg:Content-Language:en,zh
     * Content-Location:请求资源可替代的 URL，如果有多个值，使用逗号分割
     * Content-MD5:一段 128bit 的 MD5 摘要的 Base64 编码,其用来检查报文整体的一致性
     * Content-Range:只发送响应整体的一部分，Content-Range 用字节偏移表示 eg. 206Content-Range:bytes 1500-1200/8000
     * ETag:对于某个资源内容的一个唯一标识符字段，常被用来实现资源缓存的验证机制
     * Expires:告知客户端该资源过期的日期时间，在那之后就不再缓存它了。如果这个日期时间之后又重新发送了请求，则副本服务器需要将其从缓存中移除。最好以 RFC 1123 定义的格式
     * Last-Modified:该资源上一次更改的日期时间
     * Location:告知客户端实际要发送请求送往的地址，一般跟 3xx 类响应一起使用
     * Retry-After:服务器返回 503 状态码的时候用来告知客户端应该在多久之后再次发送请求。最好以 RFC 1123 定义的格式
     * Set-Cookie:由服务器设置的 Cookie 信息，并发送到客户端
     * Transfer-Encoding:用于规定报文主体所使用的传输编码方式
     */
    public static final String AGE = "Age";

    public static final String ALLOW = "Allow";

    public static final String CONTENT_ENCODING = "Content-Encoding";

    public static final String CONTENT_LANGUAGE = "Content-Language";

    public static final String CONTENT_LOCATION = "Content-Location";

    public static final String CONTENT_MD5 = "Content-MD5";

    public static final String CONTENT_RANGE = "Content-Range";

    public static final String ETAG = "ETag";

    public static final String EXPIRES = "Expires";

    public static final String LAST_MODIFIED = "Last-Modified";

    public static final String LOCATION = "Location";

    public static final String SET_COOKIE = "Set-Cookie";

    public static final String RETRY_AFTER = "Retry-After";

    public static final String TRANSFER_ENCODING = "Transfer-Encoding";

    /**
     * Lookups are case-sensitive: a value stored under "ETag" is not found by getValue("etag").
     */
    private ArrayMap<String, String> headers;

    public ResponseHeaders() {
        headers = new ArrayMap<String, String>();
    }

    @Override
    public void addHeader(String name, String value) {
        // Adding a name again replaces its value, which is why parseResponse keeps only one value
        // for a repeated header such as Set-Cookie.
        headers.put(name, value);
    }

    @Override
    public void removeHeader(String name) {
        // Removing an absent name has no effect.
        headers.remove(name);
    }

    @Override
    public void removeAll() {
        // Empties the map in place, so a map already taken from getHeaders is empty too.
        headers.clear();
    }

    @Override
    public String getValue(String name) {
        // Returns null for a name that was never added.
        return headers.get(name);
    }

    @Override
    public ArrayMap<String, String> getHeaders() {
        // Returns the live map, so changes made through it alter this object.
        return headers;
    }
}
