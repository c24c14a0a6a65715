/*
 * Keeps the current environment name and, from it, picks which remote config address and which
 * stored cache key to use. Fetching sends a cached request whose listener either applies the
 * returned config to ApiEnvironment or falls back to the stored copy, then dispatches through
 * AppSession's callbacks. Static fields initialise in textual order, so the constructor's
 * saved-environment override and the app-package check both finish before urlPrefix and the config
 * URLs are built. The class also supplies certificate streams for the network layer and can open
 * the maintenance screen.
 */
package com.rt.market.fresh.application;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.common.activity.SystemMaintenanceActivity;
import com.rt.market.fresh.common.bean.FMNetConfig;
import com.rt.market.fresh.common.bean.SystemMaintenance;

import java.io.InputStream;

import lib.core.request.SimpleHttpListener;
import lib.core.runtime.PooledExecutor;
import lib.core.util.AppContext;
import lib.core.util.FileUtil;
import lib.core.util.PreferenceStore;
import lib.core.util.StringUtils2;
import lib.resource.R;
import okio.Buffer;

/**
 * 环境配置与远程配置加载
 */
public class AppConfig2 {

    /**
     * Created by the first getInstance() call, which happens during class initialisation through
     * the urlPrefix initializer.
     */
    private static AppConfig2 instance;

    public static String getAppName(){
        return "marketapp";
    }

    /**
     * The saved value replaces currentEnv only when the build environment is not Online. For
     * example, build Dev with saved Beta gives Beta, while build Online with saved Beta stays
     * Online.
     */
    private AppConfig2() {
        String savedEnv = PreferenceStore.getInstance().getString("CURRENT_EVN");
        //Online环境不使用本地保存的环境
        if (!StringUtils2.isEmpty(savedEnv) && !"Online".equals(AppConfig2.currentEnv)) {
            AppConfig2.currentEnv = savedEnv;
        }
    }

    public static AppConfig2 getInstance() {
        if (instance == null) {
            instance = new AppConfig2();
        }
        return instance;
    }

    public static final String defaultPrefix = "a";
    public static final String alternatePrefix = "ao";
    // Before urlPrefix: its getInstance() runs the constructor, which reads this and may replace
    // it with the saved environment.
    public static String currentEnv = AppConfig.env; //当前环境
    /**
     * Evaluated once when the class loads, so an application context must already be available
     * then. The config URLs below embed whichever prefix is chosen here.
     */
    public static String urlPrefix = getInstance().isActogoApp()? alternatePrefix : defaultPrefix;

    public static final String envMock = "Mock";
    public static final String envDev = "Dev";
    public static final String envBeta = "Beta";
    public static final String envPreview = "Preview";
    public static final String envOnline = "Online";

    /**
     * Filled on first use by getSslCertificates() and returned unchanged afterwards.
     */
    public static InputStream[] sslCertificates;

    public static InputStream[] localCertificates;

    public static final String devConfigKey = "app_config_of_dev";
    public static final String betaConfigKey = "app_config_of_beta";
    public static final String previewConfigKey = "app_config_of_preview";
    public static final String onlineConfigKey = "app_config_of_online";

    /**
     * Each URL is built once at class load from the chosen prefix plus AppConfig.apiVersion. Only
     * the mock address leaves both of them out.
     */
    public static final String devConfigUrl = "http://config-dev.example/config/getConfig/" + urlPrefix + AppConfig.apiVersion;
    public static final String betaConfigUrl = "http://config-beta.example/config/getConfig/" + urlPrefix + AppConfig.apiVersion;
    public static final String previewConfigUrl = "http://config-preview.example/config/getConfig/" + urlPrefix + AppConfig.apiVersion;
    public static final String onlineConfigUrl = "https://config.example/config/getConfig/" + urlPrefix + AppConfig.apiVersion;
    public static final String mockConfigUrl = "http://config-mock.example:8080/api/getConfig";

    //内置的服务器证书
    public static InputStream[] getSslCertificates() {
        // Builds two in-memory streams only while StringUtils2 reports the array empty; later
        // calls return the same array.
        if (StringUtils2.isEmpty(sslCertificates)) {
            sslCertificates = new InputStream[2];

            sslCertificates[0] = new Buffer()
                    .writeUtf8("" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "")
                    .inputStream();
            sslCertificates[1] = new Buffer()
                    .writeUtf8("" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "" +
                            "")
                    .inputStream();
        }
        return sslCertificates;
    }

    //raw资源中的本地证书
    public static InputStream[] getLocalCertificates() {
        // Only index 0 is filled, from the raw resource feiniussl, so index 1 of the two-slot
        // array stays null.
        if (StringUtils2.isEmpty(localCertificates)) {
            localCertificates = new InputStream[2];
            localCertificates[0] = AppContext.getApplicationContext().getResources().openRawResource(R.raw.feiniussl);
        }
        return localCertificates;
    }

    /**
     * Mock, Online and any unrecognised name all fall through to the online key. For example, Beta
     * with prefix "a" gives "api_a/app_config_of_beta".
     */
    public String getConfigCacheKey() {
        if (envDev.equals(currentEnv)) {
            return "api_" + urlPrefix + "/" + devConfigKey;
        } else if (envBeta.equals(currentEnv)) {
            return "api_" + urlPrefix + "/" + betaConfigKey;
        } else if (envPreview.equals(currentEnv)) {
            return "api_" + urlPrefix + "/" + previewConfigKey;
        } else {
            return "api_" + urlPrefix + "/" + onlineConfigKey;
        }
    }

    /**
     * In the mock environment no request is made, and the callback is dispatched on the main
     * thread after 1000 ms. On every other path the callback is dispatched only after a config has
     * been applied or the cached one has been tried.
     */
    public void fetchConfig(final SimpleHttpListener callback) {
        if (ApiEnvironment.isMockEnv()) {
            PooledExecutor.getInstance().postToMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    AppSession.getCallbacks().dispatch(callback);
                }
            }, 1000);
            return;
        }
        ImageLoader.ImageLoadRequest request = new ImageLoader.ImageLoadRequest(getConfigUrl());
        request.setCacheEnabled(true);
        request.setResponseClass(FMNetConfig.class);
        request.setListener(new SimpleHttpListener() {
            @Override
            public void onSucceed(int tag, Object message) {
                handleConfig(tag,(FMNetConfig)message);
            }
            @Override
            public void onFailed(int tag, int errorType, String message) {
                super.onFailed(tag, errorType, message);
                // A network failure still applies the stored copy and dispatches, so the caller is
                // not left waiting.
                loadCachedConfig();
                AppSession.getCallbacks().dispatch(callback);
            }

            // A null response or a response without wirelessAPI falls back to the stored copy.
            // Otherwise the whole response object is applied.
            public void handleConfig(int tag, FMNetConfig message) {
                super.onSucceed(tag, message);
                if (message != null) {
                    if (message.wirelessAPI != null) {
                        ApiEnvironment.applyConfig(message);
                    } else {
                        loadCachedConfig();
                    }
                } else {
                    loadCachedConfig();
                }
                AppSession.getCallbacks().dispatch(callback);
            }
        });
        request.build().execute();
    }

    public void loadCachedConfig() {
        // If no text is stored under the current cache key, nothing is applied. A parse or apply
        // exception is printed and the existing configuration is kept. Here the parsed object's
        // body is what gets applied.
        String fileJson = FileUtil.getInstance().readAsset(getInstance().getConfigCacheKey());
        if (!StringUtils2.isEmpty(fileJson)) {
            try {
                FMNetConfig config = JSON.parseObject(fileJson, FMNetConfig.class);
                ApiEnvironment.applyConfig(config.body);
            } catch (Exception e) {
                e.printStackTrace(); //掩盖异常，使用默认的配置
            }
        }
    }

    /**
     * Unlike getConfigCacheKey, Mock has its own address here. Any unknown environment name gets
     * the online address.
     */
    private String getConfigUrl() {
        if (envDev.equals(currentEnv)) {
            return devConfigUrl;
        } else if (envBeta.equals(currentEnv)) {
            return betaConfigUrl;
        } else if (envPreview.equals(currentEnv)) {
            return previewConfigUrl;
        } else if (envMock.equals(currentEnv)) {
            return mockConfigUrl;
        } else {
            return onlineConfigUrl;
        }
    }

    /**
     * Runs the same request and fallback flow as fetchConfig but has no mock shortcut and
     * dispatches null instead of a caller's listener.
     */
    public void fetchConfigSilently() {
        ImageLoader.ImageLoadRequest request = new ImageLoader.ImageLoadRequest(getConfigUrl());
        request.setCacheEnabled(true);
        request.setResponseClass(FMNetConfig.class);
        request.setListener(new SimpleHttpListener() {
            @Override
            public void onSucceed(int tag, Object message) {
                handleConfig(tag,(FMNetConfig)message);
            }
            @Override
            public void onFailed(int tag, int errorType, String message) {
                super.onFailed(tag, errorType, message);
                loadCachedConfig();
                AppSession.getCallbacks().dispatch(null);
            }

            public void handleConfig(int tag, FMNetConfig message) {
                super.onSucceed(tag, message);
                if (message != null) {
                    if (message.wirelessAPI != null) {
                        ApiEnvironment.applyConfig(message);
                    } else {
                        loadCachedConfig();
                    }
                } else {
                    loadCachedConfig();
                }
                AppSession.getCallbacks().dispatch(null);
            }
        });
        request.build().execute();
    }

    public void showMaintenance(SystemMaintenance systemMaintenance){
        Intent i = new Intent(AppContext.getApplicationContext(), SystemMaintenanceActivity.class);
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("systemMaintenance", systemMaintenance);
        AppContext.getApplicationContext().startActivity(i);
    }

    /** Renews the configuration of the current environment (its addresses may have changed). */
    public void resetSession() {
        fetchConfigSilently();
    }

    /** The second app of the same code has no Weibo share. */
    public boolean isSinaShareHidden() {
        return isActogoApp();
    }

    public boolean isBuiltIn() {
        // Reads the stored "BUILDIN" flag, which is false when it has never been set.
        return PreferenceStore.getInstance().getBoolean("BUILDIN", false);
    }

    public boolean isActogoApp() {
        // Compares the running package name with the second app's package. The result drives both
        // the URL prefix and hiding the Weibo share.
        return "com.calmebex.actogo".equals(AppContext.getApplicationContext().getPackageName());
    }
}
