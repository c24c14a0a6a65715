/*
 * Holds a user's login and profile data as public fields. The MSG_ constants number four message
 * types. The static getQueryBtnName turns a result code and one of those types into a button
 * label.
 */
package com.calmebex.market.common.bean;

import com.rt.market.fresh.account.bean.UserInfoBean;

public class NetUserInfo {

    /**
     * These values match the msgType cases in getQueryBtnName here and in NetUserInfoResponse.
     */
    public final static int MSG_YOUHUIQUAN = 1, MSG_GOUWUJIN = 2, MSG_DIYONGQUAN = 3, MSG_CARD = 4;
    public String userName = "";
    public String email = "";
    /**
     * Kept as a String, with "0" as the initial value rather than null.
     */
    public String msgID = "0";
    public String msgText = "";
    public String mem_guid = "";
    public String mem_mobile = "";
    public String authcode = "";
    public String token;

    public int is_employee;
    public String msg;  // 我是会员跳转成功后的提示语
    public int isMultiple; // 是否在社保双周期间 0 - 否 1 - 是

    public NetUserInfo() {
    }

    public NetUserInfo(UserInfoBean bean) {
    }

    /**
     * A resultCode of 1 always wins and gives the generic label. Any other code maps msgType 1 to
     * 4 to a specific label. For example, (0, 2) yields "查看购物金", while (0, 9) matches no case and
     * returns "".
     */
    public static String getQueryBtnName(int resultCode, int msgType) {
        String btnName = "";
        if (resultCode == 1) {
            btnName = "前往查看";
        } else {
            switch (msgType) {
                case 1:
                    btnName = "查看" + "优惠券";
                    break;
                case 2:
                    btnName = "查看" + "购物金";
                    break;
                case 3:
                    btnName = "查看" + "抵用券";
                    break;
                case 4:
                    btnName = "查看" + "购物卡";
                    break;
            }
        }
        return btnName;
    }
}
