package com.rt.market.fresh.center.bean;

import java.io.Serializable;

/**
 * 优惠券
 */
public class SingleCoupon implements Serializable {

    public String giftPicUrl;  //!< 礼品图片名：test.jpg
    public String activityDesc; //活动描述:单品活动-单品临保
    public String doorsillDesc; //门槛描述:满10元可用
    public String limitProduct;  //!限定卖品
    public String storeScope; //支持的门店范围
    public String limitUser; //限定用户
    public String voucherId; //优惠券id
    public String voucherSn; //优惠券编码
    public String voucherType; //优惠券类型：SPCY-商品体验券、EXTERNAL-外部券、PMAO-整单减免
    public String vcsStatus; //优惠券状态：UNUSED(未使用)、USED(已使用)、EXPIRE(已过期)
    public String validTime; //有效时间
    public String discount; //优惠方案
    /**
     * Held as a String, so compare it with "1" or "0", not with ints.
     */
    public String cornerMark; //卖品有无角标 1为有角标 0为无角标
    /**
     * An int, unlike most fields here. 0 means no user restriction.
     */
    public int productLimitUser; //是否限制用户, 值大于0时表示限制用户，需要解绑了指定uid用户方可使用
    public String productId; //卖品主券id
    public String scopeType; //!< 作用域 卖品：SINGLE-单卖品,SUB_SINGLE-从属单卖品券,PROMOTION-活动券,UNLIMIT-全场通用券
    public String giftInCartDesc; //礼品在购物车文案
    public String suitUrl; //跳转链接 1.跳转门店列表，2跳转使用规则，3不跳转，4跳转精选

    /**
     * Defaults to 0, meaning no delivery-range hint when the response leaves the field out.
     */
    public int storeShort = 0;  // 0无配送范围提示文案， >0表示配送范围相关文案，详见异常类型枚举值

    public String voucherColor; //!< A-#EC353E;B-#55B1668E;原始mypage数据
}
