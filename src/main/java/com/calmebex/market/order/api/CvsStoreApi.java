/*
 * Builds and sends the two convenience-store requests: a paged store search and a check of the
 * store recipient's name and phone. Each send method first builds its parameter map and then
 * starts a StoreListRequest or a CheckUserInfoRequest with it. It returns the Request from
 * newRequest(), so the caller keeps a handle on the running call. The build methods are public and
 * usable on their own. Both nest their fields under "body" in the base params, convert the whole
 * map to JSON and return what buildSignedParams makes of that JSON.
 */
package com.calmebex.market.order.api;

import com.torsano.lib.ext.volley.Request;
import com.calmebex.market.base.RequestParamsBuilder;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.order.request.CheckUserInfoRequest;
import com.calmebex.market.order.request.StoreListRequest;
import com.torsano.lib.core.app.JsonConverter;

import java.util.ArrayList;
import java.util.Map;

public final class CvsStoreApi extends RequestParamsBuilder {

    /**
     * Holder idiom: the JVM initialises this nested class only when getInstance first reads it, so
     * the single instance is created lazily, exactly once and without locking.
     */
    private static class InstanceHolder {
        private static final CvsStoreApi instance = new CvsStoreApi();
    }

    public static CvsStoreApi getInstance() {
        return InstanceHolder.instance;
    }

    private CvsStoreApi() {
    }

    /***************************** 执行请求 Send request *************************************/

    // 超商查询门店接口请求
    public Request sendCvsStoreSearch(int page, String lat, String lng, String eCVSCode, String postCode, String postName, ArrayList<Integer> storeTypeList, RequestCallback callback) {
        Map<String, String> map = buildCvsStoreSearchParams(
                page, lat, lng, eCVSCode, postCode, postName, storeTypeList);
        return new StoreListRequest(map, callback).newRequest();
    }

    public Request sendCvsCustomer(String name, String phone, RequestCallback callback) {
        return new CheckUserInfoRequest(buildCvsCustomerParams(name, phone), callback).newRequest();
    }

    /***************************** Build .......................... *************************************/

    /**
     * @param name  超商收货人姓名
     * @param phone 超商收货人手机
     * @return 签名串
     */
    public Map<String, String> buildCvsCustomerParams(String name, String phone) {
        Map<String, Object> params = getRequestParams();
        Map<String, Object> bodyParams = getBodyParams();
        bodyParams.put("name", name);
        bodyParams.put("phone", phone);
        params.put("body", bodyParams);
        return buildSignedParams(JsonConverter.getInstance().toJson(params));
    }

    /**
     * @param page          页码
     * @param lat           纬度
     * @param lng           经度
     * @param eCVSCode      选择超商类型
     * @param postCode      搜索内容
     * @param postName      门店ID
     * @param storeTypeList 超商类型
     * @return 签名串
     */
    public Map<String, String> buildCvsStoreSearchParams(int page, String lat, String lng, String eCVSCode, String postCode, String postName, ArrayList<Integer> storeTypeList) {
        Map<String, Object> params = getRequestParams();
        Map<String, Object> bodyParams = getBodyParams();
        bodyParams.put("page", page);
        bodyParams.put("lat", lat);
        bodyParams.put("lng", lng);
        // Argument names do not match their body keys: eCVSCode is sent as selectCode, postCode as
        // searchContent and postName as storeId.
        bodyParams.put("selectCode", eCVSCode);
        bodyParams.put("searchContent", postCode);
        bodyParams.put("storeId", postName);
        // The list is put in as a list, so the JSON carries an array of integers under
        // cvs_type_list rather than a joined string.
        bodyParams.put("cvs_type_list", storeTypeList);
        params.put("body", bodyParams);
        return buildSignedParams(JsonConverter.getInstance().toJson(params));
    }


}
