/*
 * Wraps the location and delivery-area endpoints. Each public request method builds a
 * GenericRequest from four things: the endpoint URL taken from
 * FNConstants.ApiConfig.getNetConfig().wirelessAPI, signed parameters, a fresh response bean
 * paired with that endpoint, and the caller's callback. Every builder follows the same order:
 * protocol map, body fields, nesting under "body", JSON conversion, then signing. The endpoints
 * differ only in which body fields they send and in how those fields are typed.
 */
package com.calmebex.market.common.request;

import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.ext.volley.Request;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.RequestParamsBuilder;
import com.calmebex.market.common.bean.NetFastLoaction;
import com.calmebex.market.common.bean.NetFastResult;
import com.calmebex.market.common.bean.ReqParamCalculateGpsDistribution;
import com.calmebex.market.common.bean.ReqParamGetHomeGPSAddress;
import com.calmebex.market.common.bean.newbean.ReqParamGPSHome;
import com.calmebex.market.common.bean.newbean.ReqParamIsDistribution;
import com.calmebex.market.common.bean.newbean.RespAddressDefaultLocation;
import com.calmebex.market.common.bean.newbean.RespGPSHome;
import com.calmebex.market.common.bean.newbean.RespIsDistribution;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.request2.GenericRequest;

import java.util.Map;

public final class GpsRequests extends RequestParamsBuilder {

    public static final int LOCATION_TYPE_1 = 1;
    public static final int LOCATION_TYPE_2 = 2;

    public static final int ADDRESS_TYPE_1 = 1;
    public static final int ADDRESS_TYPE_2 = 2;

    // Singleton
    public static GpsRequests getInstance() {
        return GpsHolder.instance;
    }

    private GpsRequests() {}

    // GPS地址范围查询
    public Request requestGpsDistribution(ReqParamCalculateGpsDistribution param, RequestCallback callback) {
        // The param object must not be null, because its fields are read while the arguments are
        // built, before any request exists.
        Request request = new GenericRequest(
                FNConstants.ApiConfig.getNetConfig().wirelessAPI.addressCalculateGpsDistribution,
                buildGpsDistributionParams(param.longitude, param.latitude, param.addrId, param.addrMap, param.gdDistrictCode),
                new NetFastResult(),
                callback).newRequest();
        return request;
    }

    /**
     * All five values arrive as Strings, so the coordinates in this body are JSON strings.
     */
    public Map<String, String> buildGpsDistributionParams(String longitude, String latitude, String addrId, String addrMap, String gdDistrictCode){
        Map map;
        Map bodyMap;
        // Protocol
        map = getRequestParams();
        bodyMap = getBodyParams();
        bodyMap.put("longitude", longitude);
        bodyMap.put("latitude", latitude);
        bodyMap.put("addrId", addrId);
        bodyMap.put("addrMap", addrMap);
        bodyMap.put("gdDistrictCode", gdDistrictCode);
        // Assemble
        map.put("body", bodyMap);
        String json = JsonConverter.getInstance().toJson(map);
        Map<String, String> params = buildSignedParams(json);
        return params;
    }

    // 通过经纬度获取当前所在位置
    public Request requestHomeGpsAddress(ReqParamGetHomeGPSAddress param, RequestCallback callback) {
        Request request = new GenericRequest(
                FNConstants.ApiConfig.getNetConfig().wirelessAPI.addressGetHomeGpsAddress,
                buildHomeGpsAddressParams(param.longitude, param.latitude, param.addrMap, param.gdDistrictCode),
                new NetFastLoaction(),
                callback).newRequest();
        return request;
    }

    /**
     * Here longitude and latitude are doubles and are boxed into the map. They serialize as JSON
     * numbers, unlike the string coordinates sent by buildGpsDistributionParams.
     */
    public Map<String, String> buildHomeGpsAddressParams(double longitude, double latitude, String addrMap, String gdDistrictCode){
        Map map;
        Map bodyMap;
        // Protocol
        map = getRequestParams();
        bodyMap = getBodyParams();
        bodyMap.put("longitude", longitude);
        bodyMap.put("latitude", latitude);
        bodyMap.put("addrMap", addrMap);
        bodyMap.put("gdDistrictCode", gdDistrictCode);
        // Assemble
        map.put("body", bodyMap);
        String json = JsonConverter.getInstance().toJson(map);
        Map<String, String> params = buildSignedParams(json);
        return params;
    }

    // 查询是否为配送地区
    public Request requestIsDistribution(ReqParamIsDistribution param, RequestCallback callback){
        Request request = new GenericRequest(
                FNConstants.ApiConfig.getNetConfig().wirelessAPI.isDistribution,
                buildIsDistributionParams(param), new RespIsDistribution(), callback).newRequest();
        return request;
    }

    /*
        用于获取默认的经纬度和地址信息
        */
    public Request requestDefaultLocation(RequestCallback callback){
        // The body for this endpoint is left empty, so the request carries only the protocol
        // fields and the signature.
        Request request = new GenericRequest(
                FNConstants.ApiConfig.getNetConfig().wirelessAPI.addressDefaultLocation,
                buildDefaultLocationParams(), new RespAddressDefaultLocation(), callback).newRequest();
        return request;
    }

    //组装默认地址的数据
    private Map<String, String> buildDefaultLocationParams() {
        Map map;
        Map bodyMap;
        // Protocol
        map = getRequestParams();
        bodyMap = getBodyParams();
        // Assemble
        map.put("body", bodyMap);
        String json = JsonConverter.getInstance().toJson(map);
        Map<String, String> params = buildSignedParams(json);
        return params;
    }

    //组装用于请求是否配送地区的数据
    private Map<String, String> buildIsDistributionParams(ReqParamIsDistribution param) {
        Map map;
        Map bodyMap;
        // Protocol
        map = getRequestParams();
        bodyMap = getBodyParams();
        // All six fields are copied without any emptiness check, unlike buildGpsHomeParams, which
        // skips empty ones.
        bodyMap.put("action", param.action);
        bodyMap.put("gdDistrictCode", param.gdDistrictCode);
        bodyMap.put("longitude", param.longitude);
        bodyMap.put("latitude", param.latitude);
        bodyMap.put("addrMap", param.addrMap);
        bodyMap.put("addrId", param.addrId);
        // Assemble
        map.put("body", bodyMap);
        String json = JsonConverter.getInstance().toJson(map);
        Map<String, String> params = buildSignedParams(json);
        return params;
    }

    public Request requestGpsHome(ReqParamGPSHome param, RequestCallback callback) {
        Request request = new GenericRequest(
                FNConstants.ApiConfig.getNetConfig().wirelessAPI.gpsHome,
                buildGpsHomeParams(param), new RespGPSHome(), callback).newRequest();
        return request;
    }

    private Map<String, String> buildGpsHomeParams(ReqParamGPSHome param) {
        Map map;
        Map bodyMap;
        // Protocol
        map = getRequestParams();
        bodyMap = getBodyParams();
        // Each of the four fields is added only when it is non-empty. For example, a param with
        // only location set produces a body holding just the location key.
        if(!StringUtils2.getInstance().isEmpty(param.addrInfo)) {
            bodyMap.put("addrInfo", param.addrInfo);
        }
        if(!StringUtils2.getInstance().isEmpty(param.shopInfo)) {
            bodyMap.put("shopInfo", param.shopInfo);
        }
        if(!StringUtils2.getInstance().isEmpty(param.location)) {
            bodyMap.put("location", param.location);
        }
        if(!StringUtils2.getInstance().isEmpty(param.locationNew)) {
            bodyMap.put("locationNew", param.locationNew);
        }
        // Assemble
        map.put("body", bodyMap);
        String json = JsonConverter.getInstance().toJson(map);
        Map<String, String> params = buildSignedParams(json);
        return params;
    }

    private static class GpsHolder {
        private static final GpsRequests instance = new GpsRequests();
    }
}
