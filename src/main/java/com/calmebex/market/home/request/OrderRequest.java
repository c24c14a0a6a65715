/*
 * Builds the signed parameter map for an order-related submission. buildOrderParams puts the order
 * id, member name, phone, other-site line, other-site price and picture links into the common body
 * under the KEY_ constants. It then nests the body under "body", serialises the map to JSON and
 * returns buildSignedParams of that string. One shared instance is created lazily through a holder
 * class, and the class keeps no state of its own.
 */
package com.calmebex.market.home.request;

import com.torsano.lib.core.app.JsonConverter;
import com.calmebex.market.base.RequestParamsBuilder;

import java.util.ArrayList;
import java.util.Map;

public class OrderRequest extends RequestParamsBuilder {
    public static final String KEY_ORDER_ID = "orderId"; // 订单号
    public static final String KEY_SM_NAME = "smName"; // 会员姓名
    public static final String KEY_PHONE = "phone"; // 手机
    public static final String KEY_OTHER_SITE_LINE = "otherSiteLine"; // 其它网站名以及链接
    public static final String KEY_OTHERS_PRICE = "othersPrice"; // 其它网站的价格
    public static final String KEY_PIC_LINKS = "picLinks"; // 图片链接

    private OrderRequest() {

    }

    /**
     * 单一实例
     */
    public static OrderRequest getInstance() {
        // Holder idiom: the instance is created on the first getInstance call, and class
        // initialisation makes that creation thread-safe.
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final OrderRequest instance = new OrderRequest();
    }

    /**
     * 形成网络请求参数.
     *
     * @param orderId        订单id
     * @param smName         用户名
     * @param phone          手机号
     * @param otherSiteLine  其它网站名以及链接
     * @param othersPrice    其它网站的价格
     * @param picLinks       图片链接
     */
    public Map<String, String> buildOrderParams(String orderId, String smName, String phone, String otherSiteLine,
                                                String othersPrice, ArrayList<String> picLinks) {
        // The body and the request map come from RequestParamsBuilder, and each call fills a fresh
        // pair before signing.
        Map<String, Object> params = getRequestParams();
        Map<String, Object> body = getBodyParams();
        body.put(KEY_ORDER_ID, orderId);
        body.put(KEY_SM_NAME, smName);
        body.put(KEY_PHONE, phone);
        body.put(KEY_OTHER_SITE_LINE, otherSiteLine);
        body.put(KEY_OTHERS_PRICE, othersPrice);
        // picLinks goes in as a list, so its JSON form depends on JsonConverter. Null arguments
        // are put into the body just as they arrive.
        body.put(KEY_PIC_LINKS, picLinks);
        params.put("body", body);
        String jSon = JsonConverter.getInstance().toJson(params);
        // What gets signed is the JSON of the whole map, including the nested body.
        return buildSignedParams(jSon);
    }

}
