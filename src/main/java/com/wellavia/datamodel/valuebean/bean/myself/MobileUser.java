/*
 * Shared state of one mobile user: login identifiers, account details, city and area, cart count,
 * last address and payment, portrait and score summary. Fields are package-private and setMyScore
 * is the only setter, so writes come from same-package code such as MobileMySelf while other code
 * reads through the getters.
 */
package com.wellavia.datamodel.valuebean.bean.myself;

import com.wellavia.datamodel.valuebean.bean.AddressItem;
import com.wellavia.datamodel.valuebean.bean.Payment;
import com.wellavia.datamodel.valuebean.bean.ScoreSummaryInfo;

public class MobileUser {

    /**
     * Null when no one is signed in; MobileMySelf.isLogin() treats a null uid as logged out
     * whatever the flags say.
     */
    String uid;

    /**
     * 用户名
     */
    String username;
    /**
     * 密码
     */
    String password;
    /**
     * 令牌
     */
    String token;
    /**
     * 用于匹配购物卡是否绑定了手机的标记,true已绑定手机，false尚未绑定手机
     */
    boolean isBindPhone = false;

    /**
     * 显示名字
     */
    String displayName;

    /**
     * 购物车数量
     */
    int cartNumber;

    /**
     * Last name typed at login; logout in MobileMySelf does not clear it.
     */
    String lastInputUsername;

    String areaCode;

    String cityCode;

    String cityName;

    /**
     * Persisted through the app store, unlike isJustLogin, which is only set in memory.
     */
    boolean isAutoLogin = false;

    /**
     * 用于匹配登录是否处于登录状态
     */
    boolean isJustLogin = false;

    /**
     * 上一次订单中的收货人地址信息
     */
    AddressItem lastOrderAddressItem;

    /**
     * 用户最近一次成功支付的订单支付信息
     */
    Payment lastPayment;

    String portraitUrl;

    /**
     * 获取用户名
     *
     * @return
     */
    public String getUsername() {
        return username;
    }

    /**
     * 获取密码
     *
     * @return
     */
    public String getPassword() {
        return password;
    }

    /**
     * 获取令牌
     *
     * @return
     */
    public String getToken() {
        return token;
    }

    /**
     * 用于匹配购物卡是否绑定了手机
     */
    public boolean getIsBindPhone() {
        return isBindPhone;
    }

    /**
     * 获取显示名字
     *
     * @return
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * 获取购物车数量，负数按 0 返回
     *
     * @return
     */
    public int getCartNumber() {
        // Negative counts are clamped: a stored -2 reads as 0, while 0 and positive values pass
        // through unchanged.
        return cartNumber < 0 ? 0 : cartNumber;
    }

    /**
     * 获取uid
     *
     * @return
     */
    public String getUid() {
        return uid;
    }

    /**
     * 获取上次本地保存的用户名
     *
     * @return
     */
    public String getLastInputUsername() {
        return lastInputUsername;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public boolean isAutoLogin() {
        return isAutoLogin;
    }

    /**
     * 获取上一次订单中的收货人地址信息
     *
     * @return
     */
    public AddressItem getLastOrderAddressItem() {
        return lastOrderAddressItem;
    }

    /**
     * 获取用户最近一次成功支付的支付方式
     *
     * @return
     */
    public Payment getLastPayment() {
        return lastPayment;
    }

    public ScoreSummaryInfo getMyScore() {
        // Lazily creates an empty ScoreSummaryInfo, so this getter never returns null, even after
        // setMyScore(null); the created object is kept and returned on later calls.
        if (myScore == null) {
            myScore = new ScoreSummaryInfo();
        }
        return myScore;
    }

    public void setMyScore(ScoreSummaryInfo myScore) {
        this.myScore = myScore;
    }

    ScoreSummaryInfo myScore;

    /**
     * 获取头像 url
     *
     * @return 头像 url
     */
    public String getPortraitUrl() {
        return portraitUrl;
    }
}
