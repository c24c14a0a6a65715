/*
 * Models a user-info response whose body is a NetUserInfo, and repeats NetUserInfo's button-label
 * helper as its own static method.
 */
package com.calmebex.market.common.bean;

import com.calmebex.market.base.ApiResponse;

public class NetUserInfoResponse extends ApiResponse<NetUserInfo> {
    /**
     * Same mapping as NetUserInfo.getQueryBtnName: code 1 gives the generic label, otherwise
     * msgType 1 to 4 pick a label and anything else gives "". A change in one copy needs the same
     * change in the other.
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
