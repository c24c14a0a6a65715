/*
 * Registers EventBus2 subscribers on fixed string tags. Each subscriber converts the posted bean
 * to a CommonBean and calls one of its methods, silently ignoring any other bean type. Values
 * passed to an observe method are captured when it subscribes and forwarded on every later post,
 * not taken from the posted bean. Three methods subscribe to the same third-login tag, so a post
 * there reaches each of them that has been registered.
 */
package com.rt.market.fresh.application;

import com.rt.market.fresh.account.bean.UserInfoBean;
import com.rt.market.fresh.common.CommonBean;
import com.rt.market.fresh.order.bean.OrderList;

import lib.core.bean.BaseBean;
import lib.core.callback.BeanListener;
import lib.core.runtime.EventBus2;

/**
 *  应用内状态监听
 */
public class AppStateManager {

    public static final String accountOutTag            = "ACCOUNT_OUT_TAG";
    public static final String paymentFinishTag         = "PAYMENT_FINISH_TAG";
    public static final String orderCancelTag           = "ORDER_CANCEL_TAG"; //订单取消
    public static final String thirdLoginResultTag      = "THIRD_LOGIN_RESULT_TAG"; //第三方登录结果
    public static final String loginSuccessTag          = "LOGIN_SUCCESS_TAG"; //登录成功
    public static final String couponListFinishTag      = "coupon_list_finsh"; //优惠券列表

    /**
     * The instance is built when getInstance() first loads this holder class, and not before.
     */
    private static class InstanceHolder {
        private static final AppStateManager instance = new AppStateManager();
    }

    private AppStateManager() {
    }

    public static AppStateManager getInstance() {
        return InstanceHolder.instance;
    }

    public void clear(){
        EventBus2.getInstance().clear();
    }

    /**
     * Returns null for any bean that is not a CommonBean, including a null bean, because
     * instanceof is false for null.
     */
    private CommonBean asActivityCallback(BaseBean b){
        if (b instanceof CommonBean) {
            return (CommonBean)b;
        } else {
            return null;
        }
    }

    /**
     * A post on the account-out tag calls onLoadEmpty on the posted CommonBean.
     */
    public void observeAccountOut() {
        EventBus2.getInstance().subscribe(accountOutTag, new BeanListener() {
            @Override
            public void onBean(BaseBean b) {
                final CommonBean activity = asActivityCallback(b);
                if (activity != null) {
                    activity.onLoadEmpty();
                }
            }
        });
    }

    /**
     * A post on the payment-finish tag calls onLoadFinish.
     */
    public void observePaymentFinish(){
        EventBus2.getInstance().subscribe(paymentFinishTag, new BeanListener() {
            @Override
            public void onBean(BaseBean b) {
                final CommonBean activity = asActivityCallback(b);
                if (activity != null) {
                    activity.onLoadFinish();
                }
            }
        });
    }

    /**
     * orderId and order are fixed at subscription time, so every later cancel post forwards these
     * same two values.
     */
    public void observeOrderCancel(final String orderId, final OrderList order){
        EventBus2.getInstance().subscribe(orderCancelTag, new BeanListener() {
            @Override
            public void onBean(BaseBean b) {
                final CommonBean activity = asActivityCallback(b);
                if (activity != null) {
                    activity.onOrderLoaded(orderId, order);
                }
            }
        });
    }

    /**
     * resultCode and userInfoBean are captured here and forwarded unchanged on each post to the
     * third-login tag.
     */
    public void observeThirdLogin(final int resultCode, final UserInfoBean userInfoBean){
        EventBus2.getInstance().subscribe(thirdLoginResultTag, new BeanListener() {
            @Override
            public void onBean(BaseBean b) {
                final CommonBean activity = asActivityCallback(b);
                if (activity != null) {
                    activity.onUserLoaded(resultCode, userInfoBean);
                }
            }
        });
    }

    /**
     * Shares the third-login tag with the two neighbouring methods. If all three are registered,
     * one post triggers onUserLoaded, onLoginRequired and onPayCompleted on the same bean.
     */
    public void observeThirdLoginDone(){
        EventBus2.getInstance().subscribe(thirdLoginResultTag, new BeanListener() {
            @Override
            public void onBean(BaseBean b) {
                final CommonBean activity = asActivityCallback(b);
                if (activity != null) {
                    activity.onLoginRequired();
                }
            }
        });
    }

    /**
     * Calls onPayCompleted on each post to the third-login tag.
     */
    public void observeThirdLoginRetry(){
        EventBus2.getInstance().subscribe(thirdLoginResultTag, new BeanListener() {
            @Override
            public void onBean(BaseBean b) {
                final CommonBean activity = asActivityCallback(b);
                if (activity != null) {
                    activity.onPayCompleted();
                }
            }
        });
    }

    /**
     * The captured url is passed to onErrorMessage whenever the login-success tag is posted.
     */
    public void observeLoginSuccess(final String url){
        EventBus2.getInstance().subscribe(loginSuccessTag, new BeanListener() {
            @Override
            public void onBean(BaseBean b) {
                final CommonBean activity = asActivityCallback(b);
                if (activity != null) {
                    activity.onErrorMessage(url);
                }
            }
        });
    }

    /**
     * A post on the coupon-list tag calls onNoNetwork.
     */
    public void observeCouponListFinish(){
        EventBus2.getInstance().subscribe(couponListFinishTag, new BeanListener() {
            @Override
            public void onBean(BaseBean b) {
                final CommonBean activity = asActivityCallback(b);
                if (activity != null) {
                    activity.onNoNetwork();
                }
            }
        });
    }
}
