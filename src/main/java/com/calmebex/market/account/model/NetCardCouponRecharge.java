/*
 * Response entity for a recharge-and-bind-coupon call: a result code, a notice message and URLs,
 * optional login data, and a list of coupons whose fields are strings apart from the type ids.
 */
package com.calmebex.market.account.model;

import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.bean.NetUserInfo;

import java.util.List;

/**
 * 充值绑定优惠券实体
 */
public class NetCardCouponRecharge extends ApiResponse<NetCardCouponRecharge> {

    public static final int RES_CODE_SUCCESS = 0; //充值绑定成功
    public static final int RES_CODE_RECHARGE_F_LOGIN_S = 1; //充值失败,登录成功
    public static final int RES_CODE_RECHARGE_F_BIND_S = 2; //充值失败,绑定成功
    public static final int RES_CODE_RECHARGE_F_REGISTER_S = 3; //充值失败,注册成功

    /**
     * Voucher type codes for CouponInfo.voucherType; the numbering has gaps, so not every value
     * from 10 to 23 is defined.
     */
    public static final int VOUCHER_TYPE_10 = 10;
    public static final int VOUCHER_TYPE_11 = 11;
    public static final int VOUCHER_TYPE_12 = 12;
    public static final int VOUCHER_TYPE_13 = 13;
    public static final int VOUCHER_TYPE_16 = 16;
    public static final int VOUCHER_TYPE_20 = 20;
    public static final int VOUCHER_TYPE_21 = 21;
    public static final int VOUCHER_TYPE_22 = 22;
    public static final int VOUCHER_TYPE_23 = 23;

    /**
     * View type codes, held as strings to match the String viewType fields.
     */
    public static final String VIEW_TYPE_1 = "1";
    public static final String VIEW_TYPE_2 = "2";
    public static final String VIEW_TYPE_3 = "3";
    public static final String VIEW_TYPE_4 = "4";

    /**
     * String fields default to empty strings, so one left unassigned reads as "" rather than null.
     */
    public String notice_msg = ""; //返回的提示信息
    public String viewType = "";
    public String h5Url = ""; //地址
    public String suitUrl = "";
    /**
     * An unassigned resCode keeps Java's default 0, the same value as RES_CODE_SUCCESS.
     */
    public int resCode; //请求成功:0 充值失败,登录成功:1 充值失败,绑定成功:2 充值失败,注册成功:3
    public NetUserInfo loginDatas;
    /**
     * Has no default, so it is null unless assigned.
     */
    public List<CouponInfo> list;

    public static class CouponInfo {

        public String coupon_id = "";
        public String expires = "";
        public String viewType = "";
        public String amount = "";
        public String cates = "";
        public String scope_description = "";
        public String vaRange = "";
        public String slogan = "";
        public String display_status = "";
        public String threshold = "";
        public String h5Url = "";
        public String suitUrl ="";
        public String discount_desc = "";
        public String smName = "";
        public String smPic = "";
        public String goodsId = "";
        public String voucherColor = "";
        public String vcsSn = "";
        /**
         * Raw List with no declared element type.
         */
        public List brandIds;
        public int voucherType;
        public int vtypeId;
    }
}
