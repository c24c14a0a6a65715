/*
 * Third-party login response: isMember pairs with MEMBER/MEMBER_NOT and isBindSuccess with
 * BIND/BIND_NOT; both read 0 when unset, which equals the negative constant.
 */
package com.calmebex.market.account.bean;

import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.bean.NetUserInfo;

/**
 * 第三方登陆-判断第三方登陆用户是不是本站帐号
 */
public class NetThirdLoginUser extends ApiResponse<NetThirdLoginUser> {

    public int isMember; //是否是会员(1是，0否)
    public NetUserInfo userInfo; //会员信息
    public static final int MEMBER = 1;
    public static final int MEMBER_NOT = 0;

    public static final int BIND_NOT = 0;
    public static final int BIND = 1;
    public int isBindSuccess; //用户绑定时判断是否绑定成功 1成功，0失败
}
