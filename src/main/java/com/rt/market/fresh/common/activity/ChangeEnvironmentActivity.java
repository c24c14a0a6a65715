/*
 * A debug screen for switching the app between the Dev, Beta, Preview and Online server
 * environments, which also shows the install-level device id and the session client id, each
 * copyable by long-press. Tapping an environment button calls switchEnvironment. If the user is
 * logged in, it first sends a logout request whose success and failure handlers both call
 * resetAndRestart. Otherwise it calls resetAndRestart directly. resetAndRestart wipes session,
 * address, shop and cache state on a pooled task, then reconfigures the API environment, fetches
 * the app config, and on success reopens MainActivity and closes this screen.
 */
package com.rt.market.fresh.common.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.application.AppConfig2;
import com.rt.market.fresh.application.CacheDirs;
import com.rt.market.fresh.application.ImageLoader;
import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.center.bean.LoginOutBean;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.home.activity.MainActivity;

import java.io.File;

import lib.core.bean.TitleBar;
import lib.core.callback.Callback;
import lib.core.callback.Task;
import lib.core.request.SimpleHttpListener;
import lib.core.runtime.InstallationId;
import lib.core.runtime.PooledExecutor;
import lib.core.util.AppContext;
import com.torsano.lib.core.app.DeviceInfo;
import lib.core.util.FileUtil;
import lib.core.util.Logger;
import lib.core.util.PreferenceStore;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;
import lib.res.R;

public class ChangeEnvironmentActivity extends BaseActivity {
    public TextView devButton;
    public TextView betaButton;
    public TextView previewButton;
    public TextView onlineButton;
    public TextView deviceIdText;
    public TextView cidText;

    /**
     * Looked up only on the first copy and reused after that, so both long-press handlers share
     * one instance.
     */
    private ClipboardManager clipboardManager;
    private ClipData clipData;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_environment_change;
    }

    @Override
    protected void initView() {
        super.initView();
        devButton = (TextView) findViewById(R.id.devBtn);
        betaButton = (TextView) findViewById(R.id.betaBtn);
        previewButton = (TextView) findViewById(R.id.previewBtn);
        onlineButton = (TextView) findViewById(R.id.onlineBtn);
        deviceIdText = (TextView) findViewById(R.id.tv_did);
        cidText = (TextView) findViewById(R.id.tv_cid);

        devButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchEnvironment("Dev");
            }
        });
        betaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchEnvironment("Beta");
            }
        });
        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchEnvironment("Preview");
            }
        });
        onlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchEnvironment("Online");
            }
        });

        // Must run after the four buttons are looked up, because it sets text colours on all of
        // them.
        updateEnvButtonColors();

        Logger.d("deviceId:" + InstallationId.getAppID() + " cid:" + AppSession.getInstance().getClientId());

        deviceIdText.append(InstallationId.getAppID());
        // With no client id, the label reads "empty, close the app and come back in" and no
        // long-press listener is added, so there is nothing to copy.
        if(StringUtils2.isEmpty(AppSession.getInstance().getClientId())) {
            cidText.append("为空，关闭app,重新进入");
        }else {
            cidText.append(AppSession.getInstance().getClientId());
            cidText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    copyToClipboard(AppSession.getInstance().getClientId());
                    ToastUtil.showShortToast("cid复制成功！");
                    return true;
                }
            });
        }
        deviceIdText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                copyToClipboard(InstallationId.getAppID());
                ToastUtil.showShortToast("deviceId复制成功！");
                return true;
            }
        });
    }

    /**
     * Each call replaces the current primary clip with a plain-text clip labelled "id text".
     */
    private void copyToClipboard(String text) {
        if (clipboardManager == null)
            clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipData = ClipData.newPlainText("id text", text);
        clipboardManager.setPrimaryClip(clipData);
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setTitle(getResources().getString(R.string.environmnet_title));
    }

    /**
     * Resets all four buttons to black, then marks only the one matching AppConfig2.currentEnv
     * with the main colour. A value outside the four cases leaves every button black.
     */
    private void updateEnvButtonColors() {
        devButton.setTextColor(getResources().getColor(R.color.color_black));
        betaButton.setTextColor(getResources().getColor(R.color.color_black));
        previewButton.setTextColor(getResources().getColor(R.color.color_black));
        onlineButton.setTextColor(getResources().getColor(R.color.color_black));
        switch (AppConfig2.currentEnv) {
            case "Dev":
                devButton.setTextColor(getResources().getColor(R.color.color_main));
                break;
            case "Beta":
                betaButton.setTextColor(getResources().getColor(R.color.color_main));
                break;
            case "Preview":
                previewButton.setTextColor(getResources().getColor(R.color.color_main));
                break;
            case "Online":
                onlineButton.setTextColor(getResources().getColor(R.color.color_main));
                break;
        }
    }

    /**
     * Without a network only a toast is shown and nothing changes. Otherwise a loading dialog is
     * shown, which resetAndRestart dismisses once the new config has been fetched.
     */
    private void switchEnvironment(String env) {
        if(!DeviceInfo.isNetworkAvailable()) {
            ToastUtil.showLongToast(R.string.net_error_tip);
        } else {
            LoadingDialogManager.getInstance().show(this, 1);
            if (AppSession.getInstance().isLogin()) {
                logOutThenSwitch();
            } else {
                resetAndRestart();
            }
            // The new name is written to AppConfig2.currentEnv and to preferences under
            // "CURRENT_EVN" only after the logout or reset call has been started, not before it.
            AppConfig2.currentEnv = env;
            PreferenceStore.getInstance().putString("CURRENT_EVN", env);
            ToastUtil.showLongToast(env + getResources().getString(R.string.environmnet_toast_change_env_ing));
        }
    }

    /**
     * Posts the current userName and cid to the loginOut endpoint through an
     * ImageLoader.ImageLoadRequest. The response is parsed into LoginOutBean.
     */
    private void logOutThenSwitch() {
        android.support.v4.util.ArrayMap<String, Object> postParamsMap = new android.support.v4.util.ArrayMap<>();
        postParamsMap.put("userName", AppSession.getInstance().getUserName());
        postParamsMap.put("cid", AppSession.getInstance().getClientId());
        ImageLoader.ImageLoadRequest request = new ImageLoader.ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.loginOut);
        request.setParams(postParamsMap);
        request.setResponseClass(LoginOutBean.class);
        request.setListener(new SimpleHttpListener() {
            @Override
            public void onSucceed(int requestCode, Object baseBean) {
                onLoginOut(requestCode, (LoginOutBean) baseBean);
            }

            // If the response bean is not empty, its token is saved to the session before the
            // reset. The reset runs in either case, so the switch continues.
            public void onLoginOut(int requestCode, LoginOutBean loginOutBean) {
                super.onSucceed(requestCode, loginOutBean);
                if (!StringUtils2.isEmptyObject(loginOutBean)) {
                    AppSession.getInstance().setToken(loginOutBean.token);
                }
                resetAndRestart();
            }

            @Override
            public void onFailed(int requestCode, int errorType, String errorMessage) {
                super.onFailed(requestCode, errorType, errorMessage);
                if (!StringUtils2.isEmpty(errorMessage)) {
                    ToastUtil.showLongToast(errorMessage);
                }
                resetAndRestart();
            }
        });
        request.build().execute();
    }

    /**
     * The Task clears the user info, the cache, data and temp directories, and the "track" folder
     * under ROOT_PATH. It then clears the address, shop, address id and gd data, and sets
     * locationText back to "locating...". The Callback runs afterwards and starts the config
     * reload.
     */
    private void resetAndRestart() {
        PooledExecutor.getInstance().executeTask(new Task() {

            @Override
            public Object execute() {
                AppSession.getInstance().clearUserInfo();
                FileUtil.getInstance().clearDirectory(new File(CacheDirs.CACHE_DIR));
                FileUtil.getInstance().clearDirectory(new File(CacheDirs.DATA_DIR));
                FileUtil.getInstance().clearDirectory(new File(CacheDirs.TEMP_DIR));
                FileUtil.getInstance().clearDirectory(new File(CacheDirs.ROOT_PATH + "/track"));
                AppSession.getInstance().clearAddressInfo();
                AppSession.getInstance().clearShopInfo();
                AppSession.getInstance().cachedAddress = null;

                AppSession.getInstance().clearAddressId();
                AppSession.getInstance().clearGdInfo();
                AppSession.getInstance().locationText = "正在定位中...";

                return null;
            }
        }, new Callback() {
            @Override
            public void callback(Object errorMessage) {
                // The callback argument is not inspected, so the API is reconfigured whatever the
                // task returned.
                ApiEnvironment.configure(null);
                AppConfig2.getInstance().fetchConfig(new SimpleHttpListener() {
                    @Override
                    public void onSucceed(int requestCode, Object baseBean) {
                        super.onSucceed(requestCode, baseBean);
                        LoadingDialogManager.getInstance().dismissForActivity(ChangeEnvironmentActivity.this, true);
                        // force_refresh is set to 1 for MainActivity. finish() then removes this
                        // screen, so back does not return here.
                        Intent intent = new Intent(AppContext.getApplicationContext(), MainActivity.class);
                        intent.putExtra("force_refresh", 1);
                        startActivity(intent);
                        finish();
                        ToastUtil.showLongToast("切换完毕，累死我了。。。");
                    }
                });
            }
        });
    }
}
