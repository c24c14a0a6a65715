/*
 * Sends the logout request for the session user and lets the caller cancel it. logout reads the
 * user name and client id from AppSession at call time and parses the reply as LoginOutBean. It
 * tags the returned Task with this shared instance, which cancelRequest then passes to
 * ImageLoader.cancel.
 */
package com.rt.market.fresh.center.api;

import android.support.v4.util.ArrayMap;

import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.application.ImageLoader;
import com.rt.market.fresh.application.ImageLoader.ImageLoadRequest;
import com.rt.market.fresh.center.bean.LoginOutBean;

import lib.core.request.SimpleHttpListener;
import lib.core.request.Task;

/**
 * *登出接口service */
public class LoginOutService {

    /**
     * The holder class is initialised on the first getInstance call, giving one lazily created
     * instance.
     */
    private static class Holder {
        private static final LoginOutService INSTANCE = new LoginOutService();
    }

    public static LoginOutService getInstance() {
        return Holder.INSTANCE;
    }

    private String getLoginOutUrl() {
        return ApiEnvironment.getInstance().wirelessAPI.loginOut;
    }

    private ArrayMap<String, Object> buildLoginOutParams() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("userName", AppSession.getInstance().getUserName()); // String userName;用户名　登录用户名
        params.put("cid", AppSession.getInstance().getClientId());  // String cid; ! 客户端Id
        return params;

    }

    public void logout(SimpleHttpListener<LoginOutBean> callback) {
        ImageLoadRequest loadRequest = new ImageLoadRequest(getLoginOutUrl());
        loadRequest.setParams(buildLoginOutParams());
        loadRequest.setResponseClass(LoginOutBean.class);
        loadRequest.setListener(callback);
        Task task = loadRequest.build().execute();
        // If execute returns null, the request is left untagged and cancelRequest cannot reach it.
        if (task != null) {
            task.setTag(this);
        }
    }

    /**
     * 用于 销毁cancelRequest
     */
    public void cancelRequest(){
        // Every logout Task is tagged with this same instance, so all of them share the key passed
        // here.
        ImageLoader.cancel(this);
    }
}
