/*
 * Integer codes for HTTP methods and for request body encodings. HttpEngine.buildRequest switches
 * on the body codes 101 to 104 to choose a form, multipart, binary or JSON body, and any other
 * value sends no body.
 */
package lib.core.request;

/**
 * 请求常量
 */
public class HttpConstants {

    public static final int GET = 0;

    public static final int PUT = 2;

    public static final int POST = 3;

    public static final int CONNECT = 4;

    public static final int DELETE = 5;

    public static final int HEAD = 6;

    public static final int PATCH = 7;

    public static final int OPTIONS = 8;

    public static final int TRACE = 9;

    public static final int MOVE = 10;


    /**
     * 请求体类型 JSON
     */
    public static final int BODY_JSON = 101;

    /**
     * 请求体类型 二进制数据上传
     */
    public static final int BODY_BINARY = 102;

    /**
     * 请求体类型 表单形式
     */
    public static final int BODY_FORM = 103;

    /**
     * 请求体类型 文件上传（复合类型）
     */
    public static final int BODY_MULTIPART = 104;
}
