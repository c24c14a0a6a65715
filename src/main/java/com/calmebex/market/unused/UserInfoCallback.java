package com.calmebex.market.unused;

import com.calmebex.market.common.location.BaseModel;
import com.calmebex.market.utils.Utils;
import com.wellavia.listener.response.ResponseListener;

import java.util.Observable;
import java.util.Observer;

import lib.core.util.AppContext;

/**
 * The user centre's answer to the check the handler sends after a "用户未登录" error while the self
 * reads as signed in: when the server refuses it too, the saved sign-in is stale and is handled
 * as an invalid login.
 */
class UserInfoCallback implements Observer {
    /**
     * The handler that asked; it asks at most once.
     */
    private final ResponseListener handler;

    UserInfoCallback(ResponseListener handler) {
        this.handler = handler;
    }

    @Override
    public void update(Observable observable, Object data) {
        BaseModel<?> request = (BaseModel<?>) observable;
        if (request.getErrorCode() != 0) {
            Utils.handleLoginError(AppContext.getApplicationContext());
            Utils.onLoginStateChanged();
        }
    }
}
