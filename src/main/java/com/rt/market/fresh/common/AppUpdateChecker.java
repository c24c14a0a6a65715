/*
 * Checks for a newer app version in two independent ways. checkUpdate first needs a network, then
 * asks the app's server and shows an update dialog when the server returns a download URL. Outside
 * the Online environment, in builds that are not built-in, it also asks PgyUpdateManager; if the
 * user accepts an update found there, the user is logged out, local caches are cleared and the
 * download starts. The optional listener gets onSucceed(0, null) as a plain "done" signal, for
 * both the update and the no-update outcomes and for a failed request.
 */
package com.rt.market.fresh.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.application.AppConfig;
import com.rt.market.fresh.application.AppConfig2;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.application.CacheDirs;
import com.rt.market.fresh.application.ImageLoader;
import com.rt.market.fresh.center.bean.LoginOutBean;
import com.rt.market.fresh.common.bean.UpdateInfo;
import com.rt.market.fresh.common.view.UpdateDialog;

import java.io.File;

import lib.core.callback.Task;
import lib.core.request.RequestCallback;
import lib.core.request.base.Listener;
import lib.core.runtime.PooledExecutor;
import lib.core.util.AppContext;
import com.torsano.lib.core.app.DeviceInfo;
import lib.core.util.FileUtil;
import lib.core.util.PreferenceStore;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;
import lib.res.R;

/**
 * 版本更新检测管理器,工具类
 *
 */
public class AppUpdateChecker {

    public static final int TYPE_APP = 0;	///< 检测App升级
    public static final int TYPE_USER = 1;  ///< 检测用户升级

    /**
     * Optional; when it is null, nobody is told that the server check has finished.
     */
    private Listener updateListener;
    /**
     * Used for every dialog; the Pgyer path casts it to Activity, so on that path it must be an
     * Activity.
     */
    private Context context;
    /**
     * Picks the check_by value sent to the server ("app" or "user") and whether an up-to-date
     * result gets its own dialog; any other value skips the server request.
     */
    private int checkType;

    public AppUpdateChecker(Context context, int type) {
        this.context = context;
        this.checkType = type;
    }

    public void setUpdateListener(Listener updateListener) {
        this.updateListener = updateListener;
    }

    /**
     * 检测更新
     */
    public void checkUpdate() {
        // With no network nothing is requested and the listener is never called.
        if (!DeviceInfo.isNetworkAvailable()) {
            ToastUtil.showLongToast(R.string.net_error_tip);
        } else {
            final int networkType = DeviceInfo.getInstance().getNetworkType();
            switch (checkType) {
                case TYPE_APP:
                    requestUpdate("app", networkType);
                    break;
                case TYPE_USER:
                    requestUpdate("user", networkType);
                    break;
                default:
                    break;
            }
            //非线上环境时再通过蒲公英检测更新
            if ((!"Online".equals(AppConfig2.currentEnv)) &&
                    !AppConfig2.getInstance().isBuiltIn()) {
                // Runs in the same call as the server request, so both checks may show their own
                // dialogs.
                checkPgyUpdate();
            }
        }
    }


    /**
     * 向服务器请求更新信息
     *
     * @param appType 检测方式
     * @param net     网络类型
     */
    private void requestUpdate(final String appType, final int net) {
        // Runs first so that a remembered version more than a week old is not sent as
        // last_update_appVersionNo.
        clearExpiredUpdateInfo();
        ImageLoader.ImageLoadRequest request = new ImageLoader.ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.miscVersionUpdate);
        android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();
        params.put("check_by", appType);
        params.put("network", net);
        // Empty when no version is stored or after clearExpiredUpdateInfo has reset it.
        params.put("last_update_appVersionNo", PreferenceStore.getInstance().getString("LAST_UPDATE_VERSION", ""));
        request.setParams(params);
        request.setResponseClass(UpdateInfo.class);
        request.setListener(new RequestCallback() {
            @Override
            public void onSucceed(int netMode, Object obj) {
                super.onSucceed(netMode, obj);
                // A null response ends the callback without telling the listener.
                if (obj != null) {
                    try {
                        final UpdateInfo update = (UpdateInfo) obj;
                        // A non-empty downloadUrl is the only sign of an update; the listener is
                        // called when the dialog closes, not when it opens.
                        if (!StringUtils2.isEmpty( update.downloadUrl)) {
                            UpdateDialog dialog = new UpdateDialog(context, update);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if (updateListener != null) {
                                        updateListener.onSucceed(0, null);
                                    }
                                }
                            });
                            dialog.show();
                        } else {
                            // With an empty URL, a manual check (TYPE_USER) tells the user the app
                            // is current and does not call the listener, while an automatic check
                            // calls it at once.
                            if (checkType == TYPE_USER) {
                                // 手动检测
                                new MaterialDialog.Builder(context)
                                        .content((CharSequence) context.getString(R.string.update_last_version_tip))
                                        .positiveText(context.getString(R.string.confirm))
                                        .show();
                            } else if (updateListener != null) {
                                updateListener.onSucceed(0, null);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception, such as a failed cast, is only printed, and the listener
                        // is not called.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(int netMode, int retCode, String errMsg) {
                // A failed request still calls the listener's onSucceed, so listeners handle
                // failure the same way as a finished check.
                super.onFailed(netMode, retCode, errMsg);
                if (updateListener != null) {
                    updateListener.onSucceed(0, null);
                }
            }
        });
        request.build().execute();
    }

    /**
     * 清除一周前的更新信息
     */
    private void clearExpiredUpdateInfo() {
        long lastUpdateTime = PreferenceStore.getInstance().getLong("LAST_UPDATE_TIME");
        if (!StringUtils2.isNull( lastUpdateTime)) {
            // A week is 1000 * 60 * 60 * 24 * 7 = 604,800,000 ms; a time stored eight days ago is
            // past it, so the stored version becomes empty and the stored time becomes 0.
            if (System.currentTimeMillis() - lastUpdateTime >= 1000l * 60 * 60 * 24 * 7) {
                PreferenceStore.getInstance().putString("LAST_UPDATE_VERSION", "");
                PreferenceStore.getInstance().putLong("LAST_UPDATE_TIME", 0);
            }
        }
    }

    private void checkPgyUpdate() {
        // The listener calls unregister once it has decided; in the update branch that happens
        // right after the dialog is shown, not after the user answers.
        PgyUpdateManager.register((Activity) context, AppContext.getApplicationContext().getPackageName(),
                new UpdateManagerListener() {

                    @Override
                    public void onUpdateAvailable(final String result) {

                        // An update is offered only when the reported versionCode is set and is
                        // greater as a number than AppConfig.buildVersionCode, e.g. 57 against 56;
                        // a code that is not a number makes Integer.parseInt throw
                        // NumberFormatException.
                        final AppBean appBean = getAppBeanFromString(result);
                        //判断是否需要更新 没设置version则不更新
                        if (!StringUtils2.isEmpty(appBean.getVersionCode()) &&
                                Integer.parseInt(appBean.getVersionCode()) > Integer.parseInt(AppConfig.buildVersionCode)) {

                            if (!StringUtils2.isNull(context)) {
                                //提示用户更新
                                new android.support.v7.app.AlertDialog.Builder(context)
                                        .setTitle("更新")
                                        .setMessage(appBean.getVersionName())
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                //退出登录
                                                logout();
                                                // The logout request is only sent at this point and
                                                // its clearing runs later in its callback, while the
                                                // download starts right away.
                                                startDownloadTask((Activity) context, appBean.getDownloadURL());
                                                PreferenceStore.getInstance().putBoolean("CLOSE_FIRST_LAUNCH", false);

                                            }
                                        }).show();
                                PgyUpdateManager.unregister();
                            }
                        } else {
                            PgyUpdateManager.unregister();
                        }
                    }

                    @Override
                    public void onNoUpdateAvailable() {
                        PgyUpdateManager.unregister();

                    }
                });

    }

    /**
     * 退出登录，清除会话与本地缓存
     */
    private void logout() {
        // Identifies the session to end by the user name and client id from AppSession.
        android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();

        //会话session
        params.put("userName", AppSession.getInstance().getUserName());
        params.put("cid", AppSession.getInstance().getClientId());

        ImageLoader.ImageLoadRequest request = new ImageLoader.ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.loginOut);
        request.setParams(params);
        request.setResponseClass(LoginOutBean.class);
        request.setListener(new RequestCallback() {

            @Override
            public void onSucceed(int netMode, Object obj) {
                LoginOutBean loginOut = (LoginOutBean) obj;
                handleLoginOut(netMode, loginOut);
            }

            public void handleLoginOut(int netMode, final LoginOutBean loginOut) {
                // Here super means RequestCallback.onSucceed, because handleLoginOut belongs to
                // the same anonymous RequestCallback.
                super.onSucceed(netMode, loginOut);

                // Only a non-null response triggers clearing; onFailed is not overridden here, so
                // a failed request leaves the session and files as they were.
                if (!StringUtils2.isNull(loginOut)) {
                    // Runs on a pooled background task: the returned token replaces the old one,
                    // user info is cleared, the cache, temp, data and track directories are
                    // emptied, and finally the session cache is cleared.
                    PooledExecutor.getInstance().executeTask(new Task() {
                        @Override
                        public Object execute() {
                            //清除会话
                            AppSession.getInstance().setToken(loginOut.token);
                            AppSession.getInstance().clearUserInfo();

                            // 清除本地缓存目录
                            FileUtil.getInstance().clearDirectory(new File(CacheDirs.CACHE_DIR));
                            FileUtil.getInstance().clearDirectory(new File(CacheDirs.TEMP_DIR));
                            FileUtil.getInstance().clearDirectory(new File(CacheDirs.DATA_DIR));
                            FileUtil.getInstance().clearDirectory(new File(CacheDirs.ROOT_PATH + "/track"));

                            // 清除本地数据
                            AppSession.getInstance().clearCache();


                            return null;
                        }
                    });

                }


            }

        });
        request.build().execute();
    }


}
