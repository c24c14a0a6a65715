/*
 * Builds the signed parameters for a change of delivery method after the order is confirmed; it
 * only builds and never sends. The booking day, slot sequence, time and payment deadline are
 * grouped in a nested "package" map inside the body. The payment code and the split and overseas
 * flags sit directly in the body, next to the fixed action code 12.
 */
package com.calmebex.market.order.api;

import com.calmebex.market.base.RequestParamsBuilder;
import com.torsano.lib.core.app.JsonConverter;

import java.util.HashMap;
import java.util.Map;

/**
 * 确认订单信息之后派送方式点击请求参数构造
 */

public class DeliveryApi extends RequestParamsBuilder{

    private DeliveryApi(){}

    private static class InstanceHolder {
        private static final DeliveryApi instance = new DeliveryApi();
    }
    public static DeliveryApi getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * expressSeq is sent under pay_code and isGroupBuyOnly under isGroupBuy; the int flags stay
     * numbers in the JSON, while isGroupBuyOnly stays a string.
     */
    public Map<String, String> buildDeliveryParams(int expressSeq, String daySeq, String day, String time, Long bookTimeDeadLine,
                                                   String isGroupBuyOnly, int isOpenSeparate, int isOversea){

        Map<String, Object> params = getRequestParams();
        Map<String, Object> body = getBodyParams();
        Map<String, Object> packageMap = new HashMap<String, Object>();
        packageMap.put("day", day); // 预约派送日期
        packageMap.put("pay_time_deadline", bookTimeDeadLine);
        packageMap.put("seq", daySeq);
        packageMap.put("time", time);
        body.put("package",packageMap);
        body.put("action", 12);  // 派送方式变动
        body.put("isGroupBuy",isGroupBuyOnly);
        body.put("pay_code", expressSeq);
        body.put("is_seperate", isOpenSeparate);  // 是否拆单
        body.put("is_overseas",isOversea); //是否为海外购商品
        params.put("body", body);

        return buildSignedParams(JsonConverter.getInstance().toJson(params));
    }


}
