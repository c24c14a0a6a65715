package com.rt.fresh.payment.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * What the server answers when a payment is started: the Alipay order string, the UnionPay
 * transaction and the WeChat pay request.
 */
public class PaymentDataInfo {

    public String auth_url;

    public UnionPayInfo union_pay;

    public WechatInfo auth_url_json;

    public static class UnionPayInfo {
        public String PAYID;
        public String MODE;
    }

    public static class WechatInfo {
        public String appid;
        public String partnerid;
        public String prepayid;
        @JSONField(name = "package")
        public String packageValue;
        public String noncestr;
        public String timestamp;
        public String sign;
    }
}
