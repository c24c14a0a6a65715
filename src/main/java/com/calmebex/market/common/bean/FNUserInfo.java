/*
 * In-memory user profile whose public fields default to empty strings or zero, plus a default city
 * code, area code and city name. The constructor reads three saved preference values and lets each
 * non-empty one replace its matching default on its own.
 */
package com.calmebex.market.common.bean;

import com.torsano.lib.core.app.SharedPrefs;
import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.order.bean.Storelist;

public class FNUserInfo {

    public String uid = "";
    public String token = "";
    public String username = "";
    public String displayName = "";

    public String password = "";

    public int isExist = 0;
    // 用户属性
    public int userType = 0;
    // 0未绑定 1绑定
    public int email_bind = 0;
    public int phone_bind = 0;
    public String mobileNo = "";
    public String mask_telphone = "";
    /** 邮箱 **/
    public String emailNo = "";

    public String head_portrait = "";
    public String memLevel = ""; // 等级
    public String memLevelIcon = "";
    public int isvvip = 0; // 是否为VIP会员

    public int issetPassword = 0; // 当前用户是否设置过密码：0未设置 1已设置

    public int moumouNewMsg = 0;// 是否有新消息

    public String moumouUrl = ""; // 牟牟按钮的webview跳转地址

    public int loginType; // 登录方式
    public String memberClubUrl = ""; // 会员俱乐部地址
    public String memLevelDesc = "";// 等级描述
    public String portraitUrl = "";// 头像地址
    public String addrId = "";

    /**
     * These three defaults remain whenever the matching preference value is empty.
     */
    public String cityCode = "CS000016";
    public String areaCode = "CS000016-0-0-0";
    public String cityName = "上海";
    
    public int cartNumber; // 购物车商品数量
    
    
    public Storelist storelist; // 提货点


    public FNUserInfo() {
        // The three values are read one at a time from the application-wide preferences on every
        // construction.
        String local_cityCode=SharedPrefs.getInstance(FNApplication.getContext()).getString("app_account_save_city_code_now");
        String local_cityName=SharedPrefs.getInstance(FNApplication.getContext()).getString("app_account_save_city_name_now");
        String local_areaCode=SharedPrefs.getInstance(FNApplication.getContext()).getString("app_account_save_area_code_now");
        // Each value is checked on its own, so a saved city code with no saved area code gives
        // that city code paired with the default "CS000016-0-0-0" area code.
        if(!StringUtils2.getInstance().isEmpty(local_cityCode)){cityCode=local_cityCode;};
        if(!StringUtils2.getInstance().isEmpty(local_areaCode)){areaCode=local_areaCode;};
        if(!StringUtils2.getInstance().isEmpty(local_cityName)){cityName=local_cityName;};
    }
}
