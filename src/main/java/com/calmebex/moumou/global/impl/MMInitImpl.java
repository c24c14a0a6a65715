/*
 * Values and hooks the host app supplies to the library: the context, identity and request values,
 * network objects and screen-opening callbacks.
 */
package com.calmebex.moumou.global.impl;

import android.app.Activity;
import android.content.Context;

import com.torsano.lib.ext.volley.RequestQueue;
import com.calmebex.moumou.JsBridge;

import javax.net.ssl.SSLContext;

/**
 * 宿主APP需实现的初始化接口
 */

public interface MMInitImpl {


    /**
     * Must return an Application instance, or MMGlobal.initilize refuses the implementation.
     */
    Context getApplicationContext();

    String getApiVersion();


    String getCityCode();

    String getAreaCode();

    String getClientid();

    String getChannel();


    SSLContext getSSLContext();

    String getUsername();

    String getPassword();


    String getToken();

    String getAddrId();

    String getUUID();




    /**
     * 是否播放消息提醒
     * @return
     */
    boolean isPlayMsgTone();

    /**
     * Used by MMAdminUser.getNickname when it holds no nickname of its own.
     */
    String getNickName();

    JsBridge getBridge();

    RequestQueue getRequestQueue();




    void setMerDetailActivity(Activity activity, String tagId);

    void setAppWebActivity(Activity context, String url);


}
