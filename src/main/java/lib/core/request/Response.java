/*
 * Outcome of one request: URL, result code, the request's what tag, content type and body, plus
 * headers attached afterwards through setMeta.
 */
package lib.core.request;

import lib.core.util.StringUtils2;

/**
 * 请求的返回
 */
public class Response {
    private ResponseHeaders meta;
    private String url; // 地址。
    private int code; // 结果码。
    public int what;
    private String contentType;
    private byte[] data; //请求返回数据

    public Response(String url, int code, byte[] data, String contentType, int what) {
        this.url = url;
        this.code = code;
        this.what = what;
        this.contentType = contentType;
        if (!StringUtils2.isNull(data)) {
            this.data = data;
        }
    }

    public String url() {
        return url;
    }

    /**
     * A null body is replaced by a zero-length array on the first call and kept, so callers never
     * get null.
     */
    public byte[] getBody() {
        if (StringUtils2.isNull(data)) {
            data = new byte[0];
        }
        return data;
    }

    public int getCode() {
        return code;
    }

    public ResponseHeaders getMeta() {
        return meta;
    }

    public void setMeta(ResponseHeaders meta) {
        this.meta = meta;
    }

    public String getContentType() {
        return contentType;
    }
}
