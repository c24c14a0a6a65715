/*
 * Builds signed parameter maps for the home-page, pop-up window, splash and message-count calls,
 * and wraps them in request objects bound to the callers' callbacks. Each builder takes the
 * request map and body map from RequestParamsBuilder, adds fields for its call, nests the body
 * under "body", serialises the whole map to JSON and returns buildSignedParams of that string. The
 * home-data path wraps the caller's callback, so a successful response body is cached in homeInfo
 * before the caller is told, and release clears that cache. One instance is shared through a
 * lazily created holder.
 */
package com.calmebex.market.home.request;

import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.SharedPrefs;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.ext.volley.Request;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.RequestParamsBuilder;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.request2.GenericRequest;
import com.calmebex.market.home.model.NetHomeBlockWindow;
import com.calmebex.market.home.model.NetHomeEffect;
import com.calmebex.market.home.model.NetHomeInfo;
import com.calmebex.market.home.model.NetHomeMessageCount;
import com.calmebex.market.home.request2.HomeInfoRequest;
import com.calmebex.market.utils.Utils;

import java.util.Map;

/**
 * 首页网络相关
 * ————— wirelessAPI.homeGetblockwindow
 * ————— wirelessAPI.generalFlash
 * ————— wirelessAPI.messageGetMessageCount
 */

public final class HomeRequestManager extends RequestParamsBuilder
{
    /**
     * This holds the last home body received on requestHomeData's success path. It is public and
     * mutable, can be read by any user of the shared instance, and is reset to null by release.
     */
    public NetHomeInfo.HomeInfo homeInfo;

    private HomeRequestManager()
    {
    }

    /**
     * 单一实例
     */
    public static HomeRequestManager getInstance()
    {
        // The nested holder class is initialised on the first call, so the instance is created
        // once and lazily, with thread safety coming from JVM class initialisation.
        return SingletonHolder.instance;
    }

    private static class SingletonHolder
    {
        private static final HomeRequestManager instance = new HomeRequestManager();
    }

    public Request requestHomeInfo(RequestCallback callback)
    {
        // This call always uses request id 1 and the paged variant.
        return requestHomeData(1, true, callback);
    }

    public Request requestHomeInfoByType(int requestId, RequestCallback callback)
    {
        // This uses the same home parameters as requestHomeInfo, but with the caller's id and
        // createRequestWithFlag.
        return requestHomeData(requestId, false, callback);
    }

    public Request requestHomeData(int requestId, boolean isIndex, final RequestCallback callback)
    {
        // The wrapper lets the manager capture the response first; both paths then forward the
        // same arguments unchanged.
        RequestCallback requestCallback = new RequestCallback()
        {
            @Override
            public void onSuccess(int reqId, ApiResponse response, boolean mock, String note)
            {
                if (!StringUtils2.getInstance().isNull(response))
                {
                    // The body is assumed to be a NetHomeInfo.HomeInfo; any other body type throws
                    // ClassCastException here, before the caller's onSuccess runs.
                    homeInfo = (NetHomeInfo.HomeInfo) response.getBody();
                }
                // The caller is told of success even when the response is null, and in that case
                // homeInfo keeps its previous value.
                callback.onSuccess(reqId, response, mock, note);
            }

            @Override
            public void onError(int reqId, int statusCode, String message, String note)
            {
                callback.onError(reqId, statusCode, message, note);
            }
        };
        HomeInfoRequest mRequest = new HomeInfoRequest(buildHomeParams(), requestCallback);
        // isIndex chooses between createPagedRequest and createRequestWithFlag; the boolean
        // arguments are passed as they stand.
        if (isIndex)
        {
            return mRequest.createPagedRequest(requestId, false, true);
        }
        else
        {
            return mRequest.createRequestWithFlag(requestId, false, true, true, "");
        }
    }

    /**
     * 首页请求参数
     */
    public Map<String, String> buildHomeParams()
    {
        Map<String, Object> params = getRequestParams();
        Map<String, Object> body = getBodyParams();
        // getAccountInfo() must return an object, because its token, cityCode and uid are read
        // directly.
        body.put("token", FNApplication.getInstance().getAccountInfo().token);
        body.put("cityCode", FNApplication.getInstance().getAccountInfo().cityCode);
        body.put("version", Utils.getStringPreference(null, "SP_KEY_HOME_PAGE_VERSION"));
        body.put("mem_guid", FNApplication.getInstance().getAccountInfo().uid);
        // re_rule is the screen density in dpi, for example 480 on an xxhdpi device; version comes
        // from the stored preference read above.
        body.put("re_rule", FNApplication.getInstance().getResources().getDisplayMetrics().densityDpi);
        params.put("body", body);

        String jSon = JsonConverter.getInstance().toJson(params);
        // What gets signed is the JSON of the whole map, not the individual fields.
        return buildSignedParams(jSon);
    }


    /**  //////////////////////// 首页窗口部分 ///////////////////////*/

    public Request requestBlockWindow(int requestId, RequestCallback callback)
    {
        GenericRequest mRequest = new GenericRequest(FNConstants.ApiConfig.getNetConfig().wirelessAPI.homeGetblockwindow,
                buildBlockWindowParams(),
                new NetHomeBlockWindow(),
                callback);
        return mRequest.createRequestById(requestId);
    }

    public Map<String, String> buildBlockWindowParams()
    {
        // lastTime and lastPicUrl are read from SharedPrefs under the AD_WINDOW_ keys; this class
        // only reads these keys and never writes them.
        long lastTime = SharedPrefs.getInstance(FNApplication.getContext()).getLong("AD_WINDOW_LASTTIME");
        String lastPicUrl = SharedPrefs.getInstance(FNApplication.getContext()).getString("AD_WINDOW_LASTPICURL");
        Map<String, Object> params = getRequestParams();
        Map<String, Object> body = getBodyParams();
        body.put("lastTime", lastTime);
        body.put("lastURL", lastPicUrl);
        body.put("re_rule", FNApplication.getInstance().getResources().getDisplayMetrics().densityDpi);
        params.put("body", body);

        String jSon = JsonConverter.getInstance().toJson(params);
        return buildSignedParams(jSon);
    }


    /**
     * ////////////////////// 闪屏部分 ///////////////////////
     */

    public Request requestGeneralFlash(int requestId, RequestCallback callback)
    {
        GenericRequest mRequest = new GenericRequest(FNConstants.ApiConfig.getNetConfig().wirelessAPI.generalFlash,
                buildGeneralFlashParams(),
                new NetHomeEffect(),
                callback);
        return mRequest.createRequestById(requestId);
    }

    public Map<String, String> buildGeneralFlashParams()
    {
        // Raw Map types are used here, and the body carries only the common fields from
        // getBodyParams.
        Map params = getRequestParams();
        Map body = getBodyParams();
        params.put("body", body);
        String jSon = JsonConverter.getInstance().toJson(params);
        return buildSignedParams(jSon);
    }

    /**
     * ////////////////////// 消息部分 ///////////////////////
     */

    public Request requestMessageCount(int requestId, RequestCallback callback)
    {
        GenericRequest mRequest = new GenericRequest(FNConstants.ApiConfig.getNetConfig().wirelessAPI.messageGetMessageCount,
                buildMessageCountParams(),
                new NetHomeMessageCount(),
                callback);
        return mRequest.createRequestById(requestId);
    }

    public Map<String, String> buildMessageCountParams()
    {
        // Like the splash builder, this adds no fields of its own to the body.
        Map params = getRequestParams();
        Map body = getBodyParams();
        params.put("body", body);
        String jSon = JsonConverter.getInstance().toJson(params);
        return buildSignedParams(jSon);
    }

    /**
     * ////////////////////// 首页部分 ///////////////////////
     */

    /**
     * 首页请求参数
     */
    public Map<String, String> buildHomePageParams()
    {
        Map<String, Object> params = getRequestParams();
        Map<String, Object> body = getBodyParams();
        // Unlike buildHomeParams, this leaves out token and mem_guid and carries only cityCode,
        // version and re_rule; no method in this class calls it.
        body.put("cityCode", FNApplication.getInstance().getAccountInfo().cityCode);
        body.put("version", Utils.getStringPreference(null, "SP_KEY_HOME_PAGE_VERSION"));
        body.put("re_rule", FNApplication.getInstance().getResources().getDisplayMetrics().densityDpi);
        params.put("body", body);
        String jSon = JsonConverter.getInstance().toJson(params);
        return buildSignedParams(jSon);
    }

    public void release()
    {
        // Only the cached home body is cleared; the shared instance remains.
        homeInfo = null;
    }
}
