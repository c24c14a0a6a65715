/*
 * Base message bean whose callbacks all do nothing: isReady always returns false and dispatch
 * ignores its target. Subclasses override only the hooks they need, such as onUserLoaded or
 * onPayCompleted.
 */
package com.rt.market.fresh.common;

import com.rt.market.fresh.account.bean.UserInfoBean;
import com.rt.market.fresh.order.bean.OrderList;

import lib.core.bean.BaseBean;

/**
 * 消息传递的公共bean
 */
public class CommonBean extends BaseBean {

    /**
     * The protected constructors leave creation to subclasses and to this package.
     */
    protected CommonBean(String msg) {
        super(msg);
    }

    protected CommonBean(Integer code, String msg) {
        super(code, msg);
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void dispatch(Object target) {

    }

    public void onLoadFinish() {

    }

    public void onLoadEmpty() {

    }

    public void onErrorMessage(String errorStr) {

    }

    public void onLoginRequired() {

    }

    public void onUserLoaded(int netMode, UserInfoBean userInfoBean) {

    }

    public void onOrderLoaded(String type, OrderList orderList) {

    }

    public void onCartUpdated() {

    }

    public void onAddressChanged() {

    }

    public void onCouponLoaded() {

    }

    public void onPayCompleted() {

    }

    public void onNoNetwork() {
    }
}
