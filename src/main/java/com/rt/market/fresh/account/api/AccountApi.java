/*
 * Sends a single user-existence check. checkUser builds an ImageLoader.ImageLoadRequest against
 * the password user-info address, attaches a one-entry parameter map, and hands the parsed
 * CheckUserBean to the caller's listener. Callers share one instance through getInstance.
 */
package com.rt.market.fresh.account.api;

import com.rt.market.fresh.account.bean.CheckUserBean;
import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.application.ImageLoader;

import lib.core.request.SimpleHttpListener;

/**
 * 用户相关接口
 *
 */
public class AccountApi {


    public interface ModeConstants {
        int MODE_FIRST = 1;

        int MODE_SECOND = 2;

        int MODE_THIRD = 3;
    }


    /**
     * The holder class loads on the first call, so the JVM creates the single instance lazily and
     * only once.
     */
    public static AccountApi getInstance(){
        return SingletonHolder.INSTANCE;
    }


    private static class SingletonHolder{
        private static final AccountApi INSTANCE = new AccountApi();
    }


    /**
     * Read from ApiEnvironment on every call rather than cached, so an environment switch applies
     * to the next request.
     */
    private String getPasswordUrl(){
        return ApiEnvironment.getInstance().wirelessAPI.passwordUserInfo;
    }

    /**
     * 校验用户是否存在
     */
    public void checkUser(String userName,SimpleHttpListener<CheckUserBean> listener){
        ImageLoader.ImageLoadRequest imageLoadRequest = new ImageLoader.ImageLoadRequest(getPasswordUrl());
        imageLoadRequest.setParams(buildUserNameParams(userName));
        imageLoadRequest.setResponseClass(CheckUserBean.class);
        imageLoadRequest.setListener(listener);
        imageLoadRequest.build().execute();
    }



    private android.support.v4.util.ArrayMap<String, Object> buildUserNameParams(String userName){
        android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();
        params.put("userName",userName);

        return params;
    }

    private AccountApi() {

    }


}
