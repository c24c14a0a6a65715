/*
 * Builds the signed parameter maps for three cart reads (the cart itself, the cart summary and one
 * page of an overseas cart) and wraps each in its own request type, returning that type's
 * newRequest() result. Each builder takes a request map and a body map from the inherited
 * getRequestParams and getBodyParams, fills the body, nests it under "body", turns the whole map
 * into JSON and passes the string to buildSignedParams. When isLocationOpen is true, coordinates,
 * warehouse code and delivery type are read from LocationHelper at the moment the parameters are
 * built. Callers share one instance through getInstance.
 */
package com.calmebex.market.shopcart.api;

import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.ext.volley.Request;
import com.calmebex.market.base.RequestParamsBuilder;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.location.LocationHelper;
import com.calmebex.market.shopcart.api.net.CartSummaryRequest;
import com.calmebex.market.shopcart.api.net.OverseasCartRequest;
import com.calmebex.market.shopcart.api.net.SelectAllRequest;

import java.util.Map;

public class CartApi extends RequestParamsBuilder {
    /**
     * Sent as onePageSize by the overseas query only, so each page asks for 20 rows.
     */
    private static final int PAGE_SIZE = 20;

    private CartApi() {

    }

    public static CartApi getInstance() {
        return CartApiHolder.INSTANCE;
    }

    /**
     * The JVM initializes this holder on the first getInstance call, so the instance is created
     * lazily and class initialization builds it exactly once, even with concurrent callers.
     */
    private static class CartApiHolder {
        private static final CartApi INSTANCE = new CartApi();
    }

    /**
     * isLocationOpen goes both to SelectAllRequest and to the parameter builder, so the request
     * object and the location fields in the body agree.
     */
    public Request queryCart(boolean isLocationOpen, int isSelected, RequestCallback callback) {
        SelectAllRequest request =
                new SelectAllRequest(isLocationOpen, buildQueryParams(isLocationOpen, isSelected), callback);
        return request.newRequest();
    }

    public Request queryCartSummary(int isOverseas, String merchantId, boolean isLocationOpen,
            RequestCallback callback) {
        CartSummaryRequest request =
                new CartSummaryRequest(buildSummaryParams(isOverseas, merchantId, isLocationOpen), callback);
        return request.newRequest();
    }

    /**
     * The parameters customId, overseasName, exporter, exporterId and overseaCode go straight into
     * the body under their own keys.
     */
    public Request queryOverseasCart(int pageIndex, String merchantId, int isMerchantOverseas,
            String customId, String overseasName, String exporter, String exporterId,
            String overseaCode, RequestCallback callback) {
        // The eight values go into the body under fixed keys; pageIndex is sent unchanged and is
        // not checked against any range.
        OverseasCartRequest request = new OverseasCartRequest(
                buildOverseasParams(pageIndex, merchantId, isMerchantOverseas, customId, overseasName,
                        exporter, exporterId, overseaCode), callback);
        return request.newRequest();
    }

    private Map<String, String> buildOverseasParams(int pageIndex, String merchantId,
            int isMerchantOverseas, String customId, String overseasName, String exporter,
            String exporterId, String overseaCode) {
        Map<String, Object> requestMap = getRequestParams();
        Map<String, Object> bodyMap = getBodyParams();
        bodyMap.put("pageIndex", pageIndex);
        bodyMap.put("onePageSize", PAGE_SIZE);
        bodyMap.put("merchant_id", merchantId);
        bodyMap.put("overseas_mode", isMerchantOverseas);

        bodyMap.put("overseas_customs", customId);
        bodyMap.put("overseas_provider", overseasName);
        bodyMap.put("exporter", exporter);
        bodyMap.put("export_id", exporterId);
        bodyMap.put("overseas_provider_code", overseaCode);
        // The body has to be nested before toJson runs, since the JSON is built from requestMap
        // alone.
        requestMap.put("body", bodyMap);
        return buildSignedParams(JsonConverter.getInstance().toJson(requestMap));
    }

    private Map<String, String> buildSummaryParams(int isOverseas, String merchantId,
            boolean isLocationOpen) {
        Map<String, Object> requestMap = getRequestParams();
        Map<String, Object> bodyMap = getBodyParams();
        // cart_type depends on location: 8 with location fields added, otherwise 0 with no
        // location fields at all.
        if (isLocationOpen) {
            bodyMap.put("cart_type", 8);
            bodyMap.put("lat", LocationHelper.getInstance().getLatitude());
            bodyMap.put("lng", LocationHelper.getInstance().getLongitude());
            bodyMap.put("store_id", LocationHelper.getInstance().getWarehouseCode());
            bodyMap.put("delivery_type", LocationHelper.getInstance().getDeliveryType());
        } else {
            bodyMap.put("cart_type", 0);
        }
        bodyMap.put("is_overseas", isOverseas);
        bodyMap.put("merchant_id", merchantId);
        requestMap.put("body", bodyMap);
        return buildSignedParams(JsonConverter.getInstance().toJson(requestMap));
    }

    /**
     * Unlike the summary builder, this puts no cart_type in the body; location fields appear only
     * when isLocationOpen is true.
     */
    private Map<String, String> buildQueryParams(boolean isLocationOpen, int isSelected) {
        Map<String, Object> requestMap = getRequestParams();
        Map<String, Object> bodyMap = getBodyParams();
        bodyMap.put("is_selected", isSelected);
        if (isLocationOpen) {
            bodyMap.put("lat", LocationHelper.getInstance().getLatitude());
            bodyMap.put("lng", LocationHelper.getInstance().getLongitude());
            bodyMap.put("store_id", LocationHelper.getInstance().getWarehouseCode());
            bodyMap.put("delivery_type", LocationHelper.getInstance().getDeliveryType());
        }
        requestMap.put("body", bodyMap);
        return buildSignedParams(JsonConverter.getInstance().toJson(requestMap));
    }
}
