/*
 * Plain holder of an access result with public mutable fields; strings start as empty strings
 * rather than null, and ints start at zero.
 */
package com.calmebex.market.common.lib.bean;

public class AuthTencentAccess {
    public int ret;
    public String pay_token="";
    public String pf="";
    public String openid="";
    public String pfKey="";
    public String msg="";
    public String access_token="";
    public int expires_in;
    public int login_cost;
    public int query_authority_cost;
    public int authority_cost;
}
