/*
 * Plain token holder with public fields; strings default to empty, expires_in to zero.
 */
package com.calmebex.market.common.lib.bean;

public class AuthWeiXinAccess {
    public String access_token="";
    public int expires_in;
    public String refresh_token="";
    public String openid="";
    public String scope="";
    public String unionid="";
}
