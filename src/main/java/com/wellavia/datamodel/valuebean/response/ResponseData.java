/*
 * Wraps a server JSON response as an error code, error description, elapsed-time text and a typed
 * body, plus local state: a cache flag, a cancellable request handle, the raw content text and an
 * org.json object. parseJson uses fastjson to build a second instance of the runtime class, copies
 * its base fields onto this one through updateBaseEntity, then calls the updateData hook.
 * Subclasses override updateData to derive their own fields from the body, so it must run after
 * the copy. Success is judged only by the error code equalling SUCCESS.
 */
package com.wellavia.datamodel.valuebean.response;

import com.wellavia.net.future.CancellableFuture;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import org.json.JSONObject;

/**
 * 服务端Json响应
 * 
 */
public class ResponseData<T> implements Response {
    /**
     * isOperationSuccessful compares against this value alone, so every other code, including the
     * negative local codes below, counts as a failure.
     */
    public final static int SUCCESS = 0;

    /**
     * 未设置的返回值为-1
     */
    public final static int VALUE_NOT_SET = -1;

    /**
     * 发送请求失败返回值为-2
     */
    public final static int SEND_REQUEST_ERROR = -2;


    /**
     * 没有在缓存中找到返回-4
     */
    public final static int NOT_FOUND_IN_CACHE = -4;

    public final static int RETURN_IN_CARTADD = -5;
    /**
     * 没有在缓存中找到的错误信息
     */
    public static final String NOT_FOUND_IN_CACHE_CONTENT = "Not found in cache";

    /**
     * 错误码: 提示消息
     */
    public final static int ERROR_CODE_HINT = 1000;

    public final static int ERROR_CODE_ALREADY_REGISTER = 1001;

    public final static int ERROR_CODE_NOT_REGISTER = 1002;

    public final static int ERROR_CODE_INVALIDE_TOKEN = 2001;

    public final static int ERROR_CODE_INVALIDE_CAPTCHA = 2002;

    /**
     * 错误码: 参数错误
     */
    public final static int ERROR_CODE_PARAM_ERROR = 2003;

    public final static int ERROR_CODE_NOT_BULK_DESTINATION = 3001;

    public final static int ERROR_CODE_NOT_CATEGORY_DESTINATION = 3002;

    /**
     * 错误码: 购物车操作失败
     */
    public final static int ERROR_CODE_CART_FAILURE = 3003;
    /**
     * 错误码: 购物车商品有发生变化
     */
    public final static int ERROR_CODE_CART_OUT_OF_DATE = 3004;
    /**
     * 错误码: 购物车切换了收货地址，有商品可能不能送达
     */
    public final static int ERROR_CODE_CART_ADDRESS_CHANGED_CANNOT_DELIVERY = 3005;
    /**
     * 错误码: 交割单信息错误
     */
    public final static int ERROR_DELIVERY_ORDER_INFO = 3008;
    /**
     * 错误码: 交割单商品信息错误
     */
    public final static int ERROR_PRODUCT_ORDER_INFO = 3009;
    /**
     * 错误码: 请求需要获取最新地址信息
     * 
     */
    public final static int ERROR_ADDRESS_INVALID = 3010;
    /**
     * 错误码: 修改密码
     * 
     */
    public final static int ERROR_PASSWORD_CHANGE = 9000;

    /**
     * 错误码: 手机号未绑定
     */
    public final static int ERROR_CODE_PHONE_NOT_BIND = 5001;

    /**
     * GeneralResponseData.parseJson passes this to DbTableNames.parseInt together with the
     * errorCode text read from the response.
     */
    public static final int RESPONSE_DATA_FORMAT_ERROR = 9999;
    public static final String RESPONSE_DATA_FORMAT_ERROR_CONTENT = "response is not json";

    /**
     * 错误码: 本次抢购结束, 请稍候您的预约
     */
    public final static int ERROR_CODE_ACTIVITY_EXPIRE = 4001;
    /**
     * GeneralResponseData.parseJson reads the body, errorDesc, errorCode and elapsedTime members
     * of the top-level response object under these key names.
     */
    public static final String BODY_KEY = "body";
    public static final String ERRORDESC_KEY = "errorDesc";
    public static final String ERRORCODE_KEY = "errorCode";
    public static final String ELAPSEDTIME_KEY = "elapsedTime";
    public static final String VERSION_NO_KEY = "versionNo";

    /**
     * Starts at VALUE_NOT_SET (-1), so an instance that was never parsed or given a code reports
     * isOperationSuccessful() as false.
     */
    protected int errorCode = VALUE_NOT_SET;
    /**
     * Stays the empty string until parsing or setElapsedTime replaces it.
     */
    protected String elapsedTime = "";
    protected T body;
    protected String errorDesc;// 正常为Null
    /**
     * Defaults to false and changes only through setCachedResponse; parsing never touches it.
     */
    private boolean cachedResponse;// 缓存结果为true
    private CancellableFuture cancellableFuture;// 可取消的请求
    private String content; // 返回的json content
    /**
     * This is org.json's JSONObject, not fastjson's, and it is filled only through setJsonObject
     * or bindJson.
     */
    private JSONObject jsonObject; // the whole response as the market parsers read it

    public boolean isCachedResponse() {
        return cachedResponse;
    }

    public void setCachedResponse(boolean cachedResponse) {
        this.cachedResponse = cachedResponse;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * 获取请求耗时
     * 
     * @return 请求耗时
     */
    public String getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(String elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public CancellableFuture getCancellableFuture() {
        return cancellableFuture;
    }

    public void setCancellableFuture(CancellableFuture cancellableFuture) {
        this.cancellableFuture = cancellableFuture;
    }

    @Override
    public boolean isOperationSuccessful() {
        // Goes through getErrorCode rather than the field, so a subclass that overrides
        // getErrorCode also changes this result.
        return getErrorCode() == SUCCESS;
    }

    /**
     * 设置服务器返回的错误说明
     * 
     * @param errorDesc 错误说明
     */
    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    /**
     * 获取服务器返回的错误说明，正常返回为Null
     * 
     * @return 错误说明
     */
    public String getErrorDesc() {
        return errorDesc;
    }

    /**
     * 获取body的完整json对象
     * 
     * @return body
     */
    public T getBody() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }

    /**
     * Deserialises into a second object of this instance's runtime class, so a subclass that fixes
     * T (such as CartInfoResponseData) gets a typed body; the values are then copied here rather
     * than replacing this object.
     */
    public void parseJson(String json) throws JSONException {
        ResponseData<T> data = JSON.parseObject(json, this.getClass());
        // The copy must come first because subclasses' updateData implementations read the body
        // that it sets.
        updateBaseEntity(data);
        updateData();
    }

    /**
     * 子类实现将子类中的字段归一化
     */
    protected void updateData() {

    }

    /**
     * 将ResponseData内容转化为Response的业务Data
     * 
     * @param data 解析得到的响应
     */
    protected void updateBaseEntity(ResponseData data) {
        // Only these four values are copied; cachedResponse, cancellableFuture, content and
        // jsonObject on this instance survive a parse unchanged.
        this.errorCode = data.errorCode;
        this.errorDesc = data.errorDesc;
        this.elapsedTime = data.elapsedTime;
        // The cast is unchecked; routing through setBody lets a subclass that overrides setBody
        // see the parsed body.
        this.setBody((T) data.getBody());
    }

    public String getContent() {
        return content;
    }

    /**
     * Stored as given; parseJson does not fill this, so the caller must set it separately if
     * needed.
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Keeps the response's JSON object; ResponseParser binds it, CartManager sets it.
     */
    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    /**
     * Has the same effect as setJsonObject, and a subclass that overrides setJsonObject changes
     * both.
     */
    public void bindJson(JSONObject jsonObject) {
        setJsonObject(jsonObject);
    }
}
