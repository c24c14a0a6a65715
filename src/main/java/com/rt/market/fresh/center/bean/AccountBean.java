/*
 * Holds the account page reply: login state, user details, order counters, an order list and the
 * entries of the account menu, one public field each. Nested classes model the menu sections. Most
 * carry only a type and a display name, and some add explanation text, a URL or share data.
 */
package com.rt.market.fresh.center.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.util.ArrayList;

/**
 * 账户  bean
 */
public class AccountBean extends FMResponse<AccountBean> {

    /**
     * -1 is neither 0 nor 1, so it marks that no login state has been set.
     */
    public int islogin = -1; //未登录0 已登录1

    public UserInfo userInfo;
    /**
     * Order counters per order state, modelled by MyOrderBean.
     */
    public MyOrderBean myOrder;
    public MyCard myCard;
    public MyCoupon myCoupon;
    public MyBalance myBalance;
    public MyAddress myAddress;
    public Suggestion suggestion;
    public AppShare appShare;
    public ServiceCentre serviceCentre;
    public DistributionArea distributionArea;

    public String guidPng;

    public ArrayList<OrderInfoBean> orderInfos;

    /**
     * Unlike the other nested classes here, UserInfo is Serializable, so it can be put into an
     * Intent or Bundle as a whole.
     */
    public static class UserInfo implements java.io.Serializable {
        /**
         * Starts at -1, the same unset marker used for islogin.
         */
        public int isLoginPassword = -1;
        public String nickName; //个人昵称信息
        public String headPortrait;//头像
        public String account; //用户名
        public String noLoginPassword; //密码 遮掩后
        public String maskPhone; //加密的手机号
        public String sex;

    }

    //我的卡(卖品卡)信息
    public static class MyCard {
        public String type;
        public String name;
        public String rightExplain;
    }

    //我的优惠券信息
    public static class MyCoupon {
        public String type;
        public String name;
        public String rightExplain;
        public String show;
    }

    //我的余额
    public static class MyBalance {
        public String type;
        public String name;
        public String rightExplain;
    }

    //我的地址
    public static class MyAddress {
        public String type;
        public String name;
    }

    //意见反馈信息
    public static class Suggestion {
        public String type;
        public String name;
    }

    //分享应用
    public static class AppShare {
        public String type; //分享应用的类型标识
        public String name; //分享应用的内容标题
        public String share_url; //分享应用的链接地址
        public String share_title; //分享应用的显示标题
        public String share_msg; //分享应用的消息内容
        public String share_icon; //分享应用的图标内容
        public String rightExplain; //分享应用的附加数据
    }

    //服务中心
    public static class ServiceCentre {
        public String type;
        public String name;
        public String url;
    }

    //配送范围
    public static class DistributionArea {
        public String type;
        public String name;
    }

}
