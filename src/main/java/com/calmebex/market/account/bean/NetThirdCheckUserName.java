/*
 * Name-existence response whose isExist is read against EXIST_NOT (0) and EXIST (1).
 */
package com.calmebex.market.account.bean;

import com.calmebex.market.base.ApiResponse;

/** 用户名是否存在*/
public class NetThirdCheckUserName extends ApiResponse<NetThirdCheckUserName> {
    public static final int EXIST_NOT = 0;
    public static final int EXIST = 1;
    public int isExist;
}
