/*
 * Single public int field; no constants define its values here.
 */
package com.calmebex.market.account.bean;

import com.calmebex.market.base.ApiResponse;

//  是否显示图片验证码
public class NetShowRegistPicCap extends ApiResponse<NetShowRegistPicCap> {
    public int isShowRegistPicCaptcha;
}
