/*
 * Collects the order-related requests: order and return details, waybill and package updates,
 * cancellation, exchange and after-sale actions, and payment-type changes. It also holds several
 * invoice parameter builders that callers send themselves. Every builder takes the base params and
 * a body map from RequestParamsBuilder, fills the body and nests it under "body". It then converts
 * the whole map to JSON with JsonConverter and returns buildSignedParams of that JSON. Each send
 * method pairs one builder with one request class and starts it with newRequest(); responses go to
 * the caller's RequestCallback. The class declares no fields of its own, and its single instance
 * comes from the holder below.
 */
package com.calmebex.market.order.api;

import com.torsano.lib.ext.volley.Request;
import com.calmebex.market.base.RequestParamsBuilder;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.order.request.CancelOrderRequest;
import com.calmebex.market.order.request.ConfirmReturningRequest;
import com.calmebex.market.order.request.ExchangeUrlRequest;
import com.calmebex.market.order.request.OrderConfirmReceivedRequest;
import com.calmebex.market.order.request.OrderReturnedRequest;
import com.calmebex.market.order.request.PayResultRequest;
import com.calmebex.market.order.request.ReturnAdminOrderRequest;
import com.calmebex.market.order.request.ReturnDetailRequest;
import com.calmebex.market.order.request.OrderDetailRequest;
import com.calmebex.market.order.request.OrderInvisibleRequest;
import com.calmebex.market.order.request.ShipDetailRequest;
import com.torsano.lib.core.app.JsonConverter;

import java.util.Map;

/**
 * 订单/搜索页 请求参数封装类.
 */
public final class OrderRequestApi extends RequestParamsBuilder {

    private OrderRequestApi() {
    }

    public static OrderRequestApi getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The JVM initialises this holder once, on the first getInstance call, so the instance is
     * created lazily and only one ever exists.
     */
    private static class InstanceHolder {
        private static final OrderRequestApi instance = new OrderRequestApi();
    }


    /*****************************  SEND 订单列表进入之后 自动发送的列表请求 BEGIN  *****************************/


    /**
     * 请求退货取物信息
     *
     * @param orderId 父订单号
     * @param returnId 退货单号
     * @param pickSeq 取件序号
     * @param callback 请求回调
     */
    public Request sendReturnPickup(String orderId, String returnId, String pickSeq, RequestCallback callback) {
        Map<String, String> map = buildReturnPickupParams(orderId, returnId, pickSeq);
        return new ReturnDetailRequest(map, callback).newRequest();
    }

    /**
     * Unlike most builders here, this one, buildOrderQueryParams and buildPackageInfoParams also
     * write token and channel, taken from getToken and getChannel, into the body. pick_seq is
     * snake_case while orderId and returnId are not.
     */
    public Map<String, String> buildReturnPickupParams(String orderId, String returnId, String pickSeq) {
        Map<String, Object> request = getRequestParams();
        Map<String, Object> bodyMap = getBodyParams();
        bodyMap.put("token", getToken());
        bodyMap.put("channel", getChannel());
        bodyMap.put("orderId", orderId);
        bodyMap.put("pick_seq", pickSeq);
        bodyMap.put("returnId", returnId);
        request.put("body", bodyMap);
        String requestJson = JsonConverter.getInstance().toJson(request);
        return buildSignedParams(requestJson);
    }

    /**
     * 单个订单请求 初始页面数据
     *
     * @param orderId  订单号
     * @param callback 请求回调
     */
    public Request sendOrderQuery(String orderId, RequestCallback callback) {
        Map<String, String> map = buildOrderQueryParams(orderId);
        return new OrderDetailRequest(map, callback).newRequest();
    }

    /**
     * Body holds token, channel and orderId; sendOrderQuery hands the resulting map to
     * OrderDetailRequest.
     */
    public Map<String, String> buildOrderQueryParams(String orderId) {
        Map<String, Object> request = getRequestParams();
        Map<String, Object> bodyMap = getBodyParams();
        bodyMap.put("token", getToken());
        bodyMap.put("channel", getChannel());
        bodyMap.put("orderId", orderId);
        request.put("body", bodyMap);
        String requestJson = JsonConverter.getInstance().toJson(request);
        return buildSignedParams(requestJson);
    }


    /*****************************  SEND 手动运单/ 隐藏运单/ 发货明细之后 自主发送的列表请求 BEGIN  *****************************/

    /**
     * 提交单个订单的运单信息。
     */
    public ShipDetailRequest sendWaybillUpdate(String orderId, String subOrdersId, int ds, String updateWaybillData, RequestCallback callback) {
        // Unlike the other send methods, this returns the ShipDetailRequest object itself rather
        // than the value of newRequest(), so callers get the concrete type.
        Map<String, String> map = buildWaybillUpdateParams(orderId, subOrdersId, ds, updateWaybillData);
        ShipDetailRequest request = new ShipDetailRequest(map, callback);
        // Started before returning, so the caller always receives a request that is already in
        // flight.
        request.newRequest();
        return request;
    }

    /**
     * ds is sent as the number dsNo, and updateWaybillData goes under waybillNumber.
     */
    public Map<String, String> buildWaybillUpdateParams(String orderId, String subOrdersId, int ds, String updateWaybillData) {
        Map<String, Object> request = getRequestParams();
        Map<String, Object> bodyMap = getBodyParams();
        bodyMap.put("orderId", orderId);
        bodyMap.put("subOrdersId", subOrdersId);
        bodyMap.put("dsNo", ds);
        bodyMap.put("waybillNumber", updateWaybillData);
        request.put("body", bodyMap);
        String requestJson = JsonConverter.getInstance().toJson(request);
        return buildSignedParams(requestJson);
    }

    /**
     * actionNo chooses the body layout in buildPackageInfoParams; the map is then sent with an
     * OrderConfirmReceivedRequest.
     */
    public Request sendPackageInfo(int actionNo, String orderId, String packageString, String process_flag, RequestCallback callback) {
        Map<String, String> map = buildPackageInfoParams(actionNo, orderId, packageString, process_flag);
        OrderConfirmReceivedRequest request = new OrderConfirmReceivedRequest(map, callback);
        return request.newRequest();
    }

    public Map<String, String> buildPackageInfoParams(int actionNo, String orderId, String newPackage, String process_flag) {
        Map<String, Object> request = getRequestParams();
        Map<String, Object> bodyMap = getBodyParams();
        bodyMap.put("token", getToken());
        bodyMap.put("channel", getChannel());
        // actionNo 4 is the only value that takes this branch: the body gets type 2 with
        // newPackage as package_info, and orderId is left out. Any other value, e.g. 1 or 0, gives
        // type 1 with orderId and process_flag as package_info, so newPackage is then ignored.
        if (actionNo == 4) {
            bodyMap.put("type", 2);
            bodyMap.put("package_info", newPackage);
        } else {
            bodyMap.put("type", 1);
            bodyMap.put("orderId", orderId);
            bodyMap.put("package_info", process_flag);
        }
        request.put("body", bodyMap);
        String requestJson = JsonConverter.getInstance().toJson(request);
        return buildSignedParams(requestJson);
    }


    /**
     * The body carries ogSeq alone, with no token or channel, and is sent via
     * OrderInvisibleRequest.
     */
    public Request sendOgSeqQuery(String ogSeq, RequestCallback callback) {
        Map<String, String> map = buildOgSeqParams(ogSeq);
        return new OrderInvisibleRequest(map, callback).newRequest();
    }

    public Map<String, String> buildOgSeqParams(String ogSeq) {
        Map<String, Object> request = getRequestParams();
        Map<String, Object> bodyMap = getBodyParams();
        bodyMap.put("ogSeq", ogSeq);
        request.put("body", bodyMap);
        String requestJson = JsonConverter.getInstance().toJson(request);
        return buildSignedParams(requestJson);
    }


    /**
     * 发票购买位置.
     */
    public Map<String, String> buildInvoiceShopParams(String invoiceShop, String seq) {
        Map<String, Object> params = getRequestParams();

        Map<String, Object> bodyParams = getBodyParams();

        // When invoiceShop is null, no invoice field is added and seq is dropped, so the body
        // holds only what getBodyParams supplied.
        if (invoiceShop != null) {
            bodyParams.put("invoice_shop", invoiceShop);
            // Only exactly "3" routes seq to og_seq. Any other non-null value, such as "1" or "
            // 3", routes it to cp_seq, because the test is a plain String.equals.
            if (!invoiceShop.equals("3"))
                bodyParams.put("cp_seq", seq);
            else
                bodyParams.put("og_seq", seq);
        }

        params.put("body", bodyParams);

        return buildSignedParams(JsonConverter.getInstance().toJson(params));
    }

    /**
     * 订单ID参数 构造.
     *
     * @param orderId 订单ID
     * @return 签名串
     */
    public Map<String, String> buildOrderIdOnlyParams(String orderId) {
        // Body holds orderId alone, with no token or channel added here; nothing is sent, the
        // caller uses the returned map.
        Map<String, Object> params = getRequestParams();

        Map<String, Object> bodyParams = getBodyParams();
        bodyParams.put("orderId", orderId);
        params.put("body", bodyParams);

        return buildSignedParams(JsonConverter.getInstance().toJson(params));
    }

    /**
     * invoiceMode is sent as a number under type. chars and taxpayerIdNumber use camelCase keys
     * while the company and bank fields use snake_case. The caller sends the returned map.
     */
    public Map<String, String> buildTaxInvoiceParams(String chars, String taxpayerIdNumber,
                                                     String companyTel, String companyAddr,
                                                     String bankName, String bankNo,
                                                     int invoiceMode) {
        Map<String, Object> params = getRequestParams();

        Map<String, Object> bodyParams = getBodyParams();
        bodyParams.put("chars", chars);
        bodyParams.put("taxpayerIdNumber", taxpayerIdNumber);
        bodyParams.put("type", invoiceMode);
        bodyParams.put("company_tel", companyTel);
        bodyParams.put("company_addr", companyAddr);
        bodyParams.put("bank_name", bankName);
        bodyParams.put("bank_no", bankNo);

        params.put("body", bodyParams);
        return buildSignedParams(JsonConverter.getInstance().toJson(params));
    }

    /*****************************  SEND 换货列表各个Fragment自主发送的请求 BEGIN  *****************************/

    /**
     * 单个大的售后换货订单请求
     *
     * @param orderId  订单号
     * @param callback 实现回调
     */
    public Request sendOrderDetail(String orderId, RequestCallback callback) {
        // Same orderId-only body as buildOrderIdOnlyParams; what sets this call apart is the
        // request class, ReturnAdminOrderRequest.
        Map<String, String> map = buildOrderDetailParams(orderId);
        return new ReturnAdminOrderRequest(map, callback).newRequest();
    }

    public Map<String, String> buildOrderDetailParams(String orderId) {
        Map<String, Object> request = getRequestParams();
        Map<String, Object> bodyMap = getBodyParams();
        bodyMap.put("orderId", orderId);
        request.put("body", bodyMap);
        String requestJson = JsonConverter.getInstance().toJson(request);
        return buildSignedParams(requestJson);
    }

    /****************************  用户在交易中主动更改支付方式发送的请求 BEGIN  *****************************/

    /**
     * 通知服务器支付结果 接口地址
     *
     * @param orderId  订单号
     * @param callback 实现回调
     */
    public Request sendPaymentChange(String orderId, String payType, RequestCallback callback) {
        Map<String, String> map = buildPaymentChangeParams(orderId, payType);
        return new PayResultRequest(map, callback).newRequest();
    }

    /**
     * 支付结果特有的字段 payType
     */
    public Map<String, String> buildPaymentChangeParams(String orderId, String payType) {
        // The body holds just orderId and payType, passed through unchanged; token and channel are
        // not added here.
        Map<String, Object> request = getRequestParams();
        Map<String, Object> bodyMap = getBodyParams();
        bodyMap.put("orderId", orderId);
        bodyMap.put("payType", payType);
        request.put("body", bodyMap);
        String requestJson = JsonConverter.getInstance().toJson(request);
        return buildSignedParams(requestJson);
    }


    /**
     * 取消订单
     *
     * @param orderId  订单号
     * @param callback 请求回调
     */
    public Request sendOrderConfirm(String orderId, RequestCallback callback) {
        // Starts a CancelOrderRequest whose body holds only orderId.
        Map<String, String> map = buildOrderConfirmParams(orderId);
        return new CancelOrderRequest(map, callback).newRequest();
    }

    /**
     * Private, so these parameters can only be used through sendOrderConfirm, not built separately
     * like the public builders.
     */
    private Map<String, String> buildOrderConfirmParams(String orderId) {
        Map<String, Object> request = getRequestParams();
        Map<String, Object> bodyMap = getBodyParams();
        bodyMap.put("orderId", orderId);
        request.put("body", bodyMap);
        String requestJson = JsonConverter.getInstance().toJson(request);
        return buildSignedParams(requestJson);
    }


    /**
     * 换货申请请求
     *
     * @param orderId  父订单号
     * @param subId    子订单号
     * @param callback 请求回调
     */
    public Request sendSubOrder(String orderId, String subId, RequestCallback callback) {
        // Pairs the parent orderId with subId, sent under subOrdersId, and starts an
        // ExchangeUrlRequest.
        Map<String, String> map = buildSubOrderParams(orderId, subId);
        return new ExchangeUrlRequest(map, callback).newRequest();
    }

    private Map<String, String> buildSubOrderParams(String orderId, String subId) {
        Map<String, Object> request = getRequestParams();
        Map<String, Object> bodyMap = getBodyParams();
        bodyMap.put("orderId", orderId);
        bodyMap.put("subOrdersId", subId);
        request.put("body", bodyMap);
        String requestJson = JsonConverter.getInstance().toJson(request);
        return buildSignedParams(requestJson);
    }


    /**
     * 派送信息
     *
     * @param orderId  商品订单号
     * @param callback 实现回调
     */
    public Request sendPackage(String orderId, String packageKey, RequestCallback callback) {
        // sendPackage and sendPackageAction build identical bodies, orderId plus packageKey under
        // packId; they differ only in the request class, ConfirmReturningRequest here and
        // OrderReturnedRequest there.
        Map<String, String> map = buildPackageParams(orderId, packageKey);
        return new ConfirmReturningRequest(map, callback).newRequest();
    }

    private Map<String, String> buildPackageParams(String orderId, String packageKey) {
        Map<String, Object> request = getRequestParams();
        Map<String, Object> bodyMap = getBodyParams();
        bodyMap.put("orderId", orderId);
        bodyMap.put("packId", packageKey);
        request.put("body", bodyMap);
        String requestJson = JsonConverter.getInstance().toJson(request);
        return buildSignedParams(requestJson);
    }


    /**
     * 请求售后服务
     *
     * @param orderId  商品订单号
     * @param callback 实现回调
     */
    public Request sendPackageAction(String orderId, String packageKey, RequestCallback callback) {
        // Starts an OrderReturnedRequest; the builder below puts packageKey under packId next to
        // orderId.
        Map<String, String> map = buildPackageActionParams(orderId, packageKey);
        return new OrderReturnedRequest(map, callback).newRequest();
    }

    /**
     * Private, like the other builders in this section, so sendPackageAction is the only path that
     * uses it.
     */
    private Map<String, String> buildPackageActionParams(String orderId, String packageKey) {
        Map<String, Object> request = getRequestParams();
        Map<String, Object> bodyMap = getBodyParams();
        bodyMap.put("orderId", orderId);
        bodyMap.put("packId", packageKey);
        request.put("body", bodyMap);
        String requestJson = JsonConverter.getInstance().toJson(request);
        return buildSignedParams(requestJson);
    }


    // *******************************以上请求  SEND  接口*************************************************************


}
