/*
 * Lets a tester switch the app between five server environments, coded 1 to 5, and then restart
 * into the main screen. initViews marks the active code red and wires each button to
 * changeEnvironment with its code. That method checks the network, shows a toast and a loading
 * dialog, and asks AccountApi for auth status. Only a successful reply goes on to wipe caches and
 * session data, record the new environment in AppConfig2, FNConstants.ApiConfig and
 * PreferenceStore, and schedule MainActivity one second later while this screen finishes.
 */
package com.calmebex.market.common.activity;

import android.view.View;
import android.widget.TextView;

import com.torsano.lib.core.app.ResourceUtils;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.app.ThreadManager;
import com.torsano.lib.core.app.ToastManager;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.calmebex.market.R;
import com.calmebex.market.account.api.AccountApi;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.location.LocationHelper;
import com.calmebex.market.common.monitor.BridgeProvider;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.utils.FileUtils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.NavigationBar;
import com.rt.market.fresh.application.AppConfig2;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.application.CacheDirs;

import java.io.File;

import lib.core.runtime.PooledExecutor;
import lib.core.util.FileUtil;
import lib.core.util.PreferenceStore;

/**
 * The codes 1 to 5 must match in updateTextColors, in changeEnvironment's name lookup and in the
 * success switch, since all three use the same literals for the same five buttons.
 */
public class ChangeEnvironmentActivity extends FNBaseActivity {

    public static final String TAG = ChangeEnvironmentActivity.class.getSimpleName();

    @ViewInject(R.id.navigation_bar)
    private NavigationBar     navigationBar;

    @ViewInject(R.id.devBtn)
    private TextView          devButton;

    @ViewInject(R.id.betaBtn)
    private TextView          betaButton;

    @ViewInject(R.id.previewBtn)
    private TextView          previewButton;

    @ViewInject(R.id.onlineBtn)
    private TextView          onlineButton;

    @ViewInject(R.id.betaMoreLocationBtn)
    private TextView          betaMoreLocationButton;

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_change_environment;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initViews() {
        super.initViews();
        navigationBar.setTitle(ResourceUtils.getInstance().getString2(mContext, R.string.rtfn_title_change_env));
        // getEnvCode supplies the active code so that the matching button starts red. This call is
        // also where the click listeners get attached.
        updateTextColors(FNConstants.ApiConfig.getEnvCode());
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    /**
     * Resets all five buttons to black before colouring one red, so a repeated call never leaves
     * two highlighted. A code outside 1 to 5 leaves all five black. Example: envType 3 turns only
     * the preview button red.
     */
    private void updateTextColors(final int envType) {
        devButton.setTextColor(ResourceUtils.getInstance().getResources2(mContext).getColor(R.color.rtfn_color_black));
        betaButton.setTextColor(ResourceUtils.getInstance().getResources2(mContext).getColor(R.color.rtfn_color_black));
        previewButton.setTextColor(ResourceUtils.getInstance().getResources2(mContext).getColor(R.color.rtfn_color_black));
        onlineButton.setTextColor(ResourceUtils.getInstance().getResources2(mContext).getColor(R.color.rtfn_color_black));
        betaMoreLocationButton.setTextColor(ResourceUtils.getInstance().getResources2(mContext).getColor(R.color.rtfn_color_black));
        switch (envType) {
            case 1:
                devButton.setTextColor(ResourceUtils.getInstance().getResources2(mContext).getColor(R.color.rtfn_red));
                break;
            case 2:
                betaButton.setTextColor(ResourceUtils.getInstance().getResources2(mContext).getColor(R.color.rtfn_red));
                break;
            case 3:
                previewButton.setTextColor(ResourceUtils.getInstance().getResources2(mContext).getColor(R.color.rtfn_red));
                break;
            case 4:
                onlineButton.setTextColor(ResourceUtils.getInstance().getResources2(mContext).getColor(R.color.rtfn_red));
                break;
            case 5:
                betaMoreLocationButton.setTextColor(ResourceUtils.getInstance().getResources2(mContext).getColor(R.color.rtfn_red));
                break;
            default:
                break;
        }

        // Each listener passes a fixed code: dev 1, beta 2, preview 3, online 4, betaMoreLocation
        // 5. Because the listeners are set here, calling updateTextColors again just replaces
        // them.
        devButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeEnvironment(1);
            }
        });

        betaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeEnvironment(2);
            }
        });

        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeEnvironment(3);
            }
        });

        onlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeEnvironment(4);
            }
        });

        betaMoreLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeEnvironment(5);
            }
        });
    }

    /**
     * Drives the whole switch. Nothing changes before the auth-status reply arrives, so an offline
     * device, a failed call or an unsuccessful reply leaves the current environment in place and
     * this screen open.
     */
    private void changeEnvironment(final int envType) {
        // Checked before any request or dialog, so no loading spinner appears when offline.
        if (!StringUtils2.getInstance().isNetworkAvailable(mContext)) {
            ToastManager.getInstance().show(mContext, R.string.rtfn_net_error);
            return;
        }
        // The toast label comes from the tapped button's own text. An unknown code leaves it
        // empty, so the toast shows only the suffix string.
        String envName = "";
        switch (envType) {
            case 1:
                envName = devButton.getText().toString();
                break;
            case 2:
                envName = betaButton.getText().toString();
                break;
            case 3:
                envName = previewButton.getText().toString();
                break;
            case 4:
                envName = onlineButton.getText().toString();
                break;
            case 5:
                envName = betaMoreLocationButton.getText().toString();
                break;
            default:
                break;
        }

        final String message = envName + ResourceUtils.getInstance().getString2(mContext, R.string.rtfn_toast_change_env_ing);
        ToastManager.getInstance().showLong(mContext, message);
        // The loading dialog is faded out at the top of both callbacks, so every reply path
        // removes it.
        ProgressDialogUtils.showLoading(ChangeEnvironmentActivity.this);
        // Only isOperationSuccessful and errorDesc are read from the reply; nothing else in the
        // response affects the switch.
        AccountApi.getInstance().requestAuthStatus(new RequestCallback() {
            @Override
            public void onSuccess(int code, ApiResponse response, boolean fromCache, String msg) {
                ProgressDialogUtils.fadeOut();
                if (response.isOperationSuccessful()) {
                    // 1. 文件清理
                    ThreadManager.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // The deletions are queued on ThreadManager and run apart from the
                            // main-thread steps below, which don't wait for them. If any deletion
                            // throws, the remaining deletions and initDirectories are skipped and
                            // the trace is only printed.
                            try {
                                // 0. 清除缓存数据
                                FileUtils.deleteFileContents(new File(FNConstants.AppPaths.imageCachePath));
                                FileUtils.deleteFileContents(new File(FNConstants.AppPaths.webviewCachePath));
                                FileUtils.deleteRecursively(new File(FNConstants.AppPaths.imageFrescoCachePath));
                                FileUtils.deleteRecursively(new File(FNConstants.AppPaths.tempCachePath));
                                FileUtils.deleteRecursively(new File(FNConstants.AppPaths.downloadPath));
                                // The app's external cache folder is emptied along with the
                                // app-specific cache paths from FNConstants.AppPaths.
                                FileUtils.deleteRecursively(new File(getApplicationContext().getExternalCacheDir() + ""));

                                // 1. 环境变量切换，新建目录
                                FNApplication.getInstance().initDirectories();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // Starts at Online, so an unknown code stores Online without calling any
                    // ApiConfig setter. Example: code 3 sets currentEnv and env to Preview and
                    // calls setPreviewEnv(true).
                    String env = "Online";
                    switch (envType) {
                        case 1:
                            AppConfig2.currentEnv = "Dev";
                            env = "Dev";
                            FNConstants.ApiConfig.setDevEnv(true);
                            break;
                        case 2:
                            AppConfig2.currentEnv = "Beta";
                            env = "Beta";
                            FNConstants.ApiConfig.setBetaEnv(true);
                            break;
                        case 3:
                            AppConfig2.currentEnv = "Preview";
                            env = "Preview";
                            FNConstants.ApiConfig.setPreviewEnv(true);
                            break;
                        case 4:
                            AppConfig2.currentEnv = "Online";
                            env = "Online";
                            FNConstants.ApiConfig.setOnlineEnv(true);
                            break;
                        // Code 5 shares the Beta name with code 2 in AppConfig2 and in the stored
                        // preference. The two are told apart only by setBeta2Env in ApiConfig.
                        case 5:
                            AppConfig2.currentEnv = "Beta";
                            env = "Beta";
                            FNConstants.ApiConfig.setBeta2Env(true);
                            break;
                        default:
                            break;
                    }
                    // Writing env again makes currentEnv match the stored name on every path,
                    // including the default.
                    AppConfig2.currentEnv = env;

                    // The name is persisted under the key exactly as spelled here, so any reader
                    // of this preference must use the same key.
                    PreferenceStore.getInstance().putString("CURRENT_EVN", env);
                    // 2. 用户数据清除
                    AppSession.getInstance().clearUserInfo();
                    // Session user info and the CacheDirs cache, temp, data and track folders are
                    // cleared on the main thread, before the restart is scheduled.
                    FileUtil.getInstance().clearDirectory(new File(CacheDirs.CACHE_DIR));
                    FileUtil.getInstance().clearDirectory(new File(CacheDirs.TEMP_DIR));
                    FileUtil.getInstance().clearDirectory(new File(CacheDirs.DATA_DIR));
                    FileUtil.getInstance().clearDirectory(new File(CacheDirs.ROOT_PATH + "/track"));


                    // Address, shop, address id and Gd info are dropped and cachedAddress is
                    // nulled, so no location picked under the old environment carries over.
                    // locationText is reset to the locating placeholder.
                    AppSession.getInstance().clearAddressInfo();
                    AppSession.getInstance().clearShopInfo();
                    AppSession.getInstance().cachedAddress = null;

                    AppSession.getInstance().clearAddressId();
                    AppSession.getInstance().clearGdInfo();
                    AppSession.getInstance().locationText = "正在定位中...";

                    // BridgeProvider receives the chosen environment code as its argument.
                    BridgeProvider.getInstance().notifyCartCount(envType);

                    // 1s后重启应用
                    PooledExecutor.getInstance().postToMainThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs 1000 ms later on the main thread, after finish() below has
                            // already run. It starts MainActivity through this activity's
                            // mActivity with the same code, so MainActivity opens with the new
                            // environment.
                            MainActivity.startWithEnv(ChangeEnvironmentActivity.this.mActivity, envType);
                        }
                    }, 1000L);
                    // LocationHelper is cleared and the screen finishes at once, without waiting
                    // for the delayed start or the background deletions.
                    LocationHelper.getInstance().clearAll();
                    LocationHelper.getInstance().clearAddress();
                    finish();
                }
                else {
                    // An unsuccessful reply shows the server's errorDesc and changes nothing.
                    ToastManager.getInstance().showShort(mContext, response.errorDesc);
                }
            }

            @Override
            public void onError(int code, int subCode, String msg, String userMsg) {
                // A transport failure shows a generic network tip rather than any server message.
                ProgressDialogUtils.fadeOut();
                ToastManager.getInstance().show(mContext, R.string.rtfn_toast_net_error_tip);
            }
        });
    }
}
