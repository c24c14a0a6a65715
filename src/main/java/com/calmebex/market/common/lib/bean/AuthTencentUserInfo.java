/*
 * Plain holder of a user profile with public mutable fields; every string starts as an empty
 * string and every int as zero until assigned.
 */
package com.calmebex.market.common.lib.bean;

public class AuthTencentUserInfo {
    public int ret;
    public String figureurl_qq_1="";
    public String figureurl_qq_2="";
    public String nickname="";
    public String msg="";
    public String city="";
    public String figureurl_1="";
    public String figureurl_2="";
    public String province="";
    /**
     * is_yellow_vip is a String, unlike the int flags below such as is_yellow_year_vip.
     */
    public String is_yellow_vip="";
    public String gender="";
    public String figureurl="";
    public int is_yellow_year_vip;
    public int vip;
    public int yellow_vip_level;
    public int level;
    public int is_lost;
}
