package com.calmebex.market.common.request;

import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.ext.volley.Request;
import com.calmebex.market.account.request.TokenRequest;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.RequestParamsBuilder;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.request2.AddressListRequest;
import com.calmebex.market.common.request2.CityListRequest;
import com.calmebex.market.common.request2.DeviceRecordRequest;
import com.calmebex.market.common.request2.VersionUpdateRequest;
import com.calmebex.market.fastdelivery.api.request.FastDeliveryQueryRequest;
import com.calmebex.market.fastdelivery.api.request.FastDeliveryStatusRequest;
import com.calmebex.market.track.NewLogUtils;
import com.calmebex.market.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton that builds signed parameter maps and request objects for common endpoints. Every
 * builder follows the same order: take the request params, attach a body map under "body", convert
 * the whole map to JSON, then sign that JSON.
 */
public final class ApiRequestManager extends RequestParamsBuilder {

    private ApiRequestManager() {

    }


    /**
     * Holder idiom: the instance is created on the first call to getInstance, and class
     * initialization makes that creation thread-safe without locking.
     */
    private static class SingletonHolder {
        private static final ApiRequestManager INSTANCE = new ApiRequestManager();
    }

    public static ApiRequestManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns a fresh empty map on every call, so callers can add entries without affecting each
     * other.
     */
    public HashMap<String, String> newParams() {
        return new HashMap<>();
    }

    /**
     * Signed parameters carrying only the default body fields. The body must be attached before
     * toJson, because the signature is computed over the serialized JSON.
     */
    public Map<String, String> buildBodyParams() {
        Map<String, Object> postParams = getRequestParams();
        postParams.put("body", getBodyParams());
        String json = JsonConverter.getInstance().toJson(postParams);
        return buildSignedParams(json);
    }


    /**
     * userLogin is passed straight to TokenRequest. requestAccountDefault passes false.
     */
    public Request requestAccount(boolean userLogin,
                                  RequestCallback requestCallback) {
        return new TokenRequest(userLogin, requestCallback).newRequest();
    }

    public Request requestAccountDefault(RequestCallback requestCallback) {
        return requestAccount(false, requestCallback);
    }


    /**
     * 请求城市列表
     */
    public Request requestCityList(String locationProvince, String locationCity,
                                   String gaode, RequestCallback rc) {
        // Both flags passed to createSimpleRequest are false, whereas most other requests here use
        // newRequest.
        CityListRequest request = new CityListRequest(buildCityParams(locationProvince, locationCity, gaode), rc);
        return request.createSimpleRequest(false, false);
    }

    /**
     * 请求地址列表
     */
    public Request requestAddressList(String mFromCheckout, RequestCallback rc) {
        return new AddressListRequest(buildAddressParams(mFromCheckout), rc).newRequest();
    }

    /**
     * 构建地址参数
     */
    private Map<String, String> buildAddressParams(String mFromCheckout) {
        // Skips comeFrom when mFromCheckout is null or empty, so that field is left out of the
        // body rather than sent empty.
        Map<String, Object> params = getRequestParams();
        Map<String, Object> bodyParams = getBodyParams();
        if (!Utils.isEmpty(mFromCheckout)) {
            bodyParams.put("comeFrom", mFromCheckout);
        }
        params.put("body", bodyParams);
        String json = JsonConverter.getInstance().toJson(params);
        return buildSignedParams(json);
    }

    public Map<String, String> buildCityParams(String locationProvince,
                                               String locationCity, String gaode) {
        // comeFrom is always "index" for city lists. province, cityName and gaode are stored even
        // when they are null; whether null values appear in the JSON depends on the converter.
        Map<String, Object> params = getRequestParams();
        Map<String, Object> bodyParams = getBodyParams();
        bodyParams.put("province", locationProvince);
        bodyParams.put("cityName", locationCity);
        bodyParams.put("comeFrom", "index");
        bodyParams.put("gaode", gaode);
        params.put("body", bodyParams);
        String json = JsonConverter.getInstance().toJson(params);
        return buildSignedParams(json);
    }


    /**
     * Uses the default builder, so isQueryFastDistribution is not sent.
     */
    public Request requestFastDelivery(String action, String comeFrom, RequestCallback rc) {
        return new FastDeliveryQueryRequest(buildFastDeliveryDefaultParams(action, comeFrom), rc).newRequest();
    }

    /**
     * Same endpoint as requestFastDelivery, but with isQueryFastDistribution set to "1".
     */
    public Request requestFastDeliveryQuery(String action, String comeFrom, RequestCallback rc) {
        return new FastDeliveryQueryRequest(buildFastDeliveryParams(action, comeFrom, "1"), rc).newRequest();
    }


    /**
     * 闪电送状态
     */
    public Request requestFastDeliveryStatus(RequestCallback rc) {
        return new FastDeliveryStatusRequest(buildStatusParams(), rc).newRequest();
    }

    /**
     * Has the same shape as buildBodyParams, with no fields beyond the defaults.
     */
    private Map<String, String> buildStatusParams() {
        Map<String, Object> paramsMap = getRequestParams();
        paramsMap.put("body", getBodyParams());
        String json = JsonConverter.getInstance().toJson(paramsMap);
        return buildSignedParams(json);
    }

    /**
     * When isFast is null or empty, isQueryFastDistribution is left out.
     * buildFastDeliveryDefaultParams relies on this by passing null.
     */
    private Map<String, String> buildFastDeliveryParams(String action, String comeFrom, String isFast) {
        Map<String, Object> params = getRequestParams();
        Map<String, Object> bodyParams = getBodyParams();
        bodyParams.put("action", action);
        bodyParams.put("comeFrom", comeFrom);
        if (!Utils.isEmpty(isFast)) {
            bodyParams.put("isQueryFastDistribution", isFast);
        }
        params.put("body", bodyParams);
        String json = JsonConverter.getInstance().toJson(params);
        return buildSignedParams(json);
    }

    public Map<String, String> buildFastDeliveryDefaultParams(String action, String comeFrom) {
        return buildFastDeliveryParams(action, comeFrom, null);
    }

    public Request requestAppUpdate(int currentNet, Long lastReqTime, String lastTimeAppMode, String checkBy, RequestCallback rc) {
        return new VersionUpdateRequest(buildAppUpdateParams(currentNet, lastReqTime, lastTimeAppMode, checkBy), rc).newRequest();
    }

    /**
     * Fire-and-forget request. The callback only logs the result; nothing is returned to the
     * caller except the Request.
     */
    public Request requestDeviceRecord(String mAppModel) {
        return new DeviceRecordRequest(buildDeviceRecordParams(mAppModel), new RequestCallback() {
            @Override
            public void onSuccess(int id, ApiResponse resultObj, boolean localData, String retCode) {
                NewLogUtils.e("requestDeviceRecode", "更新送积分成功");
            }

            @Override
            public void onError(int id, int errorCode, String errDesc, String retCode) {
                NewLogUtils.e("requestDeviceRecode", "更新送积分失败");
            }
        }).newRequest();
    }

    /**
     * osType is fixed at 1. lastReqTime is unboxed for the comparison, so passing null throws
     * NullPointerException. A value of 0 leaves last_time out of the body.
     */
    public Map<String, String> buildAppUpdateParams(int currentNet, Long lastReqTime, String lastTimeAppMode, String checkBy) {
        Map<String, Object> params = getRequestParams();
        Map<String, Object> bodyParams = getBodyParams();
        bodyParams.put("appVersionNo", getAppVersion());
        bodyParams.put("osType", 1);
        bodyParams.put("network", currentNet);
        if (lastReqTime != 0) {
            bodyParams.put("last_time", lastReqTime);
        }
        // A null lastTimeAppMode leaves last_update_appVersionNo out, whereas check_by is always
        // present, even when null.
        if (lastTimeAppMode != null) {
            bodyParams.put("last_update_appVersionNo", lastTimeAppMode);
        }
        bodyParams.put("check_by", checkBy);
        params.put("body", bodyParams);
        String json = JsonConverter.getInstance().toJson(params);
        return buildSignedParams(json);
    }

    /**
     * The appVersionNo field here is taken from the caller's mAppModel, not from getAppVersion as
     * in buildAppUpdateParams.
     */
    public Map<String, String> buildDeviceRecordParams(String mAppModel) {
        Map<String, Object> params = getRequestParams();
        Map<String, Object> bodyParams = getBodyParams();
        bodyParams.put("appVersionNo", mAppModel);
        bodyParams.put("osType", 1);
        params.put("body", bodyParams);
        String json = JsonConverter.getInstance().toJson(params);
        return buildSignedParams(json);
    }


}
