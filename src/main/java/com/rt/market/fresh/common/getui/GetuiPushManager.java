/*
 * Wraps Getui push setup and client-id registration. initPush registers the push service and the
 * intent service that receives messages. uploadClientId sends a new client id to the backend and
 * keeps it in a static cache, so a repeated id is skipped; the cache is cleared on failure so a
 * later call retries. setAppTags tags the device with the app version and distribution channel.
 */
package com.rt.market.fresh.common.getui;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.application.ImageLoader;
import com.rt.market.fresh.common.umeng.LibMgrOfUMAnalytics;

import lib.core.request.RequestListener;
import lib.core.util.AppContext;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;

public class GetuiPushManager {
    /**
     * Holds the last client id sent to the backend, or null when nothing has been sent or the last
     * upload failed.
     */
    public static String clientId = null;

    public static void initPush() {
        PushManager.getInstance().initialize(AppContext.getApplicationContext(), GetuiPushService.class);
        PushManager.getInstance().registerPushIntentService(AppContext.getApplicationContext(), GetuiIntentService.class);
    }

    /**
     * Reads the id straight from the SDK instead of from the static cache, so it can differ from
     * clientId while an upload is pending or after one has failed.
     */
    public static String getClientId(Context context) {
        String clientId = PushManager.getInstance().getClientid(context);
        return clientId;
    }

    public static void uploadClientId(final String newClientId) {
        // Empty ids and the id that was last cached produce no request.
        if (StringUtils2.isEmpty(newClientId) || newClientId.equals(clientId)) {
            return;
        }

        // The id is cached before the request finishes, so duplicate calls made while it is in
        // flight are skipped too.
        clientId = newClientId;

        android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();
        params.put("cid", newClientId);
        ImageLoader.ImageLoadRequest request = new ImageLoader.ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.apnsSetCidDeviceToken);
        request.setParams(params);
        request.setListener(new RequestListener() {
            @Override
            public void onSucceed(int tag, Object r) {
            }

            @Override
            public void onFailed(int tag, int errcode, String errmsg, Object extraParams) {
                // The cache is cleared only if it still holds this id. A newer id stored in the
                // meantime is kept, and the failed one can be retried.
                if (newClientId.equals(clientId)) {
                    clientId = null;
                }
                ToastUtil.showShortToast(errmsg);
            }
        });
        request.build().execute();
    }

    public static void setAppTags(Context context) {
        try {
            String packageName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);

            Tag versionTag = new Tag();
            // Dots become dashes in the version name, so "3.2.1" becomes the tag "3-2-1".
            versionTag.setName(packageInfo.versionName.replace(".", "-"));

            Tag channelTag = new Tag();
            channelTag.setName(LibMgrOfUMAnalytics.getChannel());

            // The current time in milliseconds, as a string, serves as the tag request's serial
            // number. Any exception here, including a missing package or a null version name, is
            // printed and no tags are set.
            PushManager.getInstance().setTag(context, new Tag[]{versionTag, channelTag}, System.currentTimeMillis() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
