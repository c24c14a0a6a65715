/*
 * Builds signed parameters and requests for virtual goods orders: a product check, a contract
 * order, payment, order detail and phone number lookup. Builders nest a filled body under "body",
 * serialize it with JsonConverter and return buildSignedParams' result. Request methods wrap that
 * map with the caller's listener in a request class and return newRequest(). The check and
 * contract builders send a product_list of item maps, and area and city codes are read from
 * FNApplication's current account info on each call.
 */
package com.calmebex.market.account.api;

import com.torsano.lib.ext.volley.Request;
import com.calmebex.market.account.request.VirtualAddShopCartRequest;
import com.calmebex.market.account.request.VirtualOrderRequest;
import com.calmebex.market.account.request.VirtualPayListRequest;
import com.calmebex.market.account.request.RechargeableInfoRequest;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.base.RequestParamsBuilder;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.detail.bean.detail.ChildComb;
import com.calmebex.market.order.bean.Consignee;
import com.calmebex.market.order.type.PayCode;
import com.torsano.lib.core.app.JsonConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class OrderApi extends RequestParamsBuilder {

    public static OrderApi getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Values for the "action" body field; every builder here that sends action uses ACTION_GET
     * (1).
     */
    public interface ActionType {

        int ACTION_GET = 1;

        int ACTION_SET = 2;
    }

    private OrderApi() {
    }

    //==================================================================

    public Request requestProductCheck(String cellPhone, String smSeq, String smPrice, RequestCallback listener) {
        // The check parameters go to VirtualAddShopCartRequest, the same request class
        // requestContractOrder uses.
        return new VirtualAddShopCartRequest(buildCheckParams(cellPhone, smSeq, smPrice), listener).newRequest();
    }

    /**
     * Describes one standalone product with kind 1, type 1, quantity "1" as a string, no parent
     * and no campaign, carrying the caller's price snapshot and phone number. is_seperate is 6,
     * the same value buildPaymentParams sends.
     */
    public Map<String, String> buildCheckParams(String cellPhone, String smSeq, String smPrice) {
        Map telParams = getRequestParams();

        Map bodyDataMap = getBodyParams();

        bodyDataMap.put("isGet", 1);
        bodyDataMap.put("areaCode", FNApplication.getInstance().getAccountInfo().areaCode);
        bodyDataMap.put("action", OrderApi.ActionType.ACTION_GET);
        bodyDataMap.put("is_seperate", 6);

        List product_list = new ArrayList();

        Map item = new HashMap();
        item.put("kind", 1);
        item.put("type", 1);
        item.put("sm_seq", smSeq);
        item.put("parent_seq", "");
        item.put("qty", "1");
        item.put("campaign_seq", "");
        item.put("sm_price_snapshot", smPrice);
        item.put("cellphone", cellPhone);

        product_list.add(item);

        bodyDataMap.put("product_list", product_list);

        telParams.put("body", bodyDataMap);

        String bodyDataJson = JsonConverter.getInstance().toJson(telParams);

        return buildSignedParams(bodyDataJson);
    }

    //==================================================================

    public Request requestContractOrder(int type, ChildComb comb, ChildComb phoneItem, String contractId, String contractSetId, String contractPhoneNo, String contractPhoneOwner, String contractPhoneOwnerNo, int quantity, RequestCallback listener) {
        return new VirtualAddShopCartRequest(buildContractParams(type, comb, phoneItem, contractId, contractSetId, contractPhoneNo, contractPhoneOwner, contractPhoneOwnerNo, quantity), listener).newRequest();
    }

    /**
     * Sends a two-item product_list: a main item from comb that also carries the five contract
     * fields, followed by a sub-item from phoneItem. Both items share type and quantity, so
     * quantity 2 sends qty 2 on each. Unlike buildCheckParams, qty is an int here and is_seperate
     * is 4.
     */
    public Map<String, String> buildContractParams(int type, ChildComb comb, ChildComb phoneItem, String contractId, String contractSetId, String contractPhoneNo, String contractPhoneOwner, String contractPhoneOwnerNo, int quantity) {
        Map telParams = getRequestParams();

        Map bodyDataMap = getBodyParams();

        bodyDataMap.put("isGet", 1);
        bodyDataMap.put("areaCode", FNApplication.getInstance().getAccountInfo().areaCode);
        bodyDataMap.put("action", OrderApi.ActionType.ACTION_GET);
        bodyDataMap.put("is_seperate", 4);

        List product_list = new ArrayList();

        Map item = new HashMap();
        item.put("kind", comb.getKind());
        item.put("type", type);
        item.put("sm_seq", comb.getSm_seq());
        item.put("parent_seq", "");
        item.put("qty", quantity);
        item.put("campaign_seq", "");
        item.put("sm_price_snapshot", comb.getSm_price());
        //contract
        item.put("contract_id", contractId);
        item.put("contract_set_id", contractSetId);
        item.put("contract_phone_no", contractPhoneNo);
        item.put("contract_phone_owner", contractPhoneOwner);
        item.put("contract_phone_owner_no", contractPhoneOwnerNo);
        product_list.add(item);

        // 子商品，挂在主商品下
        Map subItem = new HashMap();
        subItem.put("kind", phoneItem.getKind());
        subItem.put("type", type);
        // The sub-item's sm_seq comes from phoneItem.getItno(), while its parent_seq is comb's
        // sm_seq, the value the main item uses.
        subItem.put("sm_seq", phoneItem.getItno());
        subItem.put("parent_seq", comb.getSm_seq());
        subItem.put("qty", quantity);
        subItem.put("campaign_seq", "");
        subItem.put("sm_price_snapshot", phoneItem.getSm_price());
        product_list.add(subItem);

        bodyDataMap.put("product_list", product_list);

        telParams.put("body", bodyDataMap);

        String bodyDataJson = JsonConverter.getInstance().toJson(telParams);

        return buildSignedParams(bodyDataJson);
    }

    //==================================================================

    public Request requestPayment(String cellPhone, RequestCallback listener) {
        return new VirtualOrderRequest(buildPaymentParams(cellPhone), listener).newRequest();
    }

    /**
     * The body holds an empty package list, a new Consignee with the account's areaCode set and
     * the device id as cookie_id. It also carries the app version, the cellphone and cityCode, and
     * pay_code fixed to PayCode.PAY_UNIONPAY's value.
     */
    public Map<String, String> buildPaymentParams(String cellPhone) {

        Map telParams = getRequestParams();

        Map bodyDataMap = getBodyParams();

        bodyDataMap.put("cellphone", cellPhone);
        bodyDataMap.put("action", OrderApi.ActionType.ACTION_GET);
        bodyDataMap.put("cityCode", FNApplication.getInstance().getAccountInfo().cityCode);

        bodyDataMap.put("app_version", getAppVersion());
        bodyDataMap.put("package", new ArrayList());
        Consignee consignee = new Consignee();
        consignee.setAreaCode(FNApplication.getInstance().getAccountInfo().areaCode);
        bodyDataMap.put("consignee", consignee);
        bodyDataMap.put("cookie_id", getDeviceId());
        bodyDataMap.put("is_seperate", 6);
        bodyDataMap.put("pay_code", PayCode.PAY_UNIONPAY.getValue());

        telParams.put("body", bodyDataMap);

        String bodyDataJson = JsonConverter.getInstance().toJson(telParams);

        return buildSignedParams(bodyDataJson);
    }

    //==============================订单详情====================================

    public Request requestOrderDetail(String orderId, RequestCallback listener) {
        return new VirtualPayListRequest(buildOrderDetailParams(orderId), listener).newRequest();
    }

    /**
     * orderId is the only field added to the body.
     */
    public Map<String, String> buildOrderDetailParams(String orderId) {
        Map telParams = getRequestParams();

        Map bodyDataMap = getBodyParams();

        bodyDataMap.put("orderId", orderId);

        telParams.put("body", bodyDataMap);

        String bodyDataJson = JsonConverter.getInstance().toJson(telParams);

        return buildSignedParams(bodyDataJson);
    }

    //==================================================================

    public Request requestPhoneCode(String cellPhone, int type, RequestCallback listener) {
        return new RechargeableInfoRequest(buildPhoneCodeParams(cellPhone, type), listener).newRequest();
    }

    /**
     * mobile and type are passed through unchanged; no product_list or action is sent for this
     * lookup.
     */
    public Map<String, String> buildPhoneCodeParams(String cellPhone, int type) {

        Map telParams = getRequestParams();

        Map bodyDataMap = getBodyParams();


        bodyDataMap.put("mobile", cellPhone);
        bodyDataMap.put("type", type);

        telParams.put("body", bodyDataMap);

        String bodyDataJson = JsonConverter.getInstance().toJson(telParams);

        return buildSignedParams(bodyDataJson);
    }

    /**
     * INSTANCE is created once, on the first getInstance call.
     */
    private static class SingletonHolder {
        private static final OrderApi INSTANCE = new OrderApi();
    }
}
