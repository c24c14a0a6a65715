/*
 * Response entity for a user-existence check, carrying display details plus int flags for
 * existence and phone and email binding.
 */
package com.calmebex.market.account.model;

import com.calmebex.market.base.ApiResponse;

/**
 * 验证用户是否存在
 */
public class NetCheckUser extends ApiResponse<NetCheckUser> {

    public String head_portrait;
    public String mem_name;
    public String mask_telphone;
    public String userEmail;
    public String userCellphone;
    public int userType;
    public int isUserExist;  //是否存在此用户
    public int phone_bind;
    public int isExist;
    public int email_bind;
}
