// Stand-in for the Umeng share SDK's WeChat handler: holds no WeChat API and ignores WeChat's answers.
package com.umeng.socialize.handler;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;

public class UMWXHandler extends UMSSOHandler {

    private final IWXAPIEventHandler eventHandler = new IWXAPIEventHandler() {
        @Override
        public void onReq(BaseReq req) {
        }

        @Override
        public void onResp(BaseResp resp) {
        }
    };

    public void onCreate(Context context, PlatformConfig.Platform platform) {
    }

    public void setAuthListener(UMAuthListener listener) {
    }

    /**
     * Returns null here, while Umeng's handler returns the WeChat API object it created in
     * onCreate.
     */
    public IWXAPI getWXApi() {
        return null;
    }

    public IWXAPIEventHandler getWXEventHandler() {
        return eventHandler;
    }
}
