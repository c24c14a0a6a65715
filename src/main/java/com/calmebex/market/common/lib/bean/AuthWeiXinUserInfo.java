/*
 * Plain user-profile holder with public mutable fields; strings default to empty, numbers to zero.
 */
package com.calmebex.market.common.lib.bean;

import java.util.List;

public class AuthWeiXinUserInfo {

    public String openid="";

    public String nickname="";
    public int subscribe;
    public long subscribe_time;
    public int sex;
    public String language="";
    public String headimgurl="";
    /**
     * privilege has no initializer, so it stays null until assigned, unlike the string fields.
     */
    public List<String> privilege;


    public String province="";
    public String city="";
    public String country="";
    public String unionid="";

    public int groupid;
    public String remark="";
}
