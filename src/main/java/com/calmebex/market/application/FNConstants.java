/*
 * Holds the app's shared constants and, in ApiConfig, the one live network configuration and how
 * it is loaded. An environment setter first writes the server URLs into VersionConfig and calls
 * init() to build the web page URLs; those URLs start null, so a setter must run before
 * init-derived URLs or buildConfigUrl() are used. fetchConfig and requestConfig then ask the
 * member config URL for the configuration, and parseAndSaveConfig turns a good response into
 * netConfig and a disk cache entry whose keys end in versionCodeText. When the cache is missing,
 * invalid or forced aside, loadDefaultConfig reads a bundled asset for the current environment
 * code instead. That code is kept in SharedPrefs under apiEnvironmentKey plus
 * VersionConfig.environmentName, with 1 Dev, 2 Beta, 3 Preview, 4 Online and 5 Beta2.
 */
package com.calmebex.market.application;

import com.torsano.lib.core.app.DeviceInfo;
import com.torsano.lib.core.app.DiskCache;
import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.LogManager;
import com.torsano.lib.core.app.ResourceUtils;
import com.torsano.lib.core.app.SharedPrefs;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.a.Request2;
import com.torsano.lib.core.callback.ExRequestCallback;
import com.calmebex.market.common.bean.NetConfig;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.utils.MoumouHelper;
import com.rt.market.fresh.application.AppConfig2;

/**
 * Groups nested static holders; the outer class declares no members of its own.
 */
public class FNConstants {
    /**
     * File paths, default store data and a few values that other code assigns at run time.
     */
    public static class AppPaths {

        public static final String jsBridgeName = "FNJSBridge";

        public static final String downloadTag = "Download_FN";

        public static final int defaultSwitchValue = 1;

        /**
         * Both paths begin and end with a slash, so a subfolder or file name can be appended
         * directly.
         */
        public static final String cacheDirPath = "/CalmeBex/cache/";
        public static final String downloadDirPath = "/CalmeBex/download/";
        /**
         * Mutable and starts at 0 until some caller assigns it.
         */
        public static int cacheVersionCode = 0;

        //初始化webview缓存路径
        public static String cacheRootPath = cacheDirPath;
        /**
         * Computed once when the class initializes, so with the defaults this is
         * "/CalmeBex/cache/webview"; assigning cacheRootPath later does not change this or the
         * other derived paths.
         */
        public static String webviewCachePath = cacheRootPath + "webview";
        //网络请求 图片缓存路径
        public static String imageCachePath = cacheRootPath + "image";
        /**
         * Gives "/CalmeBex/cache/image_fresco", whose last segment matches imageFrescoDirName;
         * change both together to keep them in step.
         */
        public static String imageFrescoCachePath = cacheRootPath + "image_fresco";
        //临时路径
        public static String tempCachePath = cacheRootPath + "temp";
        //文件下载路径
        public static String downloadPath = FNConstants.AppPaths.downloadDirPath;

        //图片保存fresco路径名称
        public static final String imageFrescoDirName = "image_fresco";

        //刷新数据缓存时间
        public static final String refTimeKey = "app_ref_time";
        /**
         * Key pair for a cached refresh: one entry stores when the data was saved, the other the
         * data itself.
         */
        public static final String refContentKey = "app_ref_content";

        // 版本名字
        public static String mVersionName;
        /**
         * Neither version field is set here; versionCode reads 0 and mVersionName null until
         * assigned.
         */
        public static int versionCode;
        // 推送服务给的客户端id，请求的公共参数带上它
        public static String clientId = "";
        // 小米推送的注册id，请求的公共参数带上它
        public static String xiaomiRegId = "";

        /**
         * Consecutive values 1 to 5.
         */
        public static final int PATH_INT_01 = 1;
        public static final int PATH_INT_02 = 2;
        public static final int PATH_INT_03 = 3;
        public static final int PATH_INT_04 = 4;
        public static final int PATH_INT_05 = 5;

        /**
         * The short store code is the full code up to its first hyphen: "CS000016-0-0-0" gives
         * "CS000016".
         */
        public static final String defaultCityName = "上海";
        public static final String defaultStoreFullCode = "CS000016-0-0-0";
        public static final String defaultStoreCode = "CS000016";

        /**
         * Only key names are held here, not the values stored under them.
         */
        public static final String mipushKeyName = "MIPUSH_KEY";
        public static final String mipushIdName = "MIPUSH_ID";
        public static final String mipushSecretName = "MIPUSH_SECRET";

        /**
         * Mutable and start as empty strings.
         */
        public static String emptyDefaultA = "";
        public static String emptyDefaultB2 = "";
    }

    /**
     * Request parameter keys, preference keys, intent extra names, small numeric constants and two
     * coupon enums.
     */
    public static class APP {
        public static final String APIVERSION = "apiVersion";
        public static final String BODY = "body";
        public static final String EXTRA_INTENT = "EXTRA_INTENT";
        public static final String MSG = "msg";
        public static final String TRACK = "track";

        /**
         * These strings are used as keys, so their exact spelling and case decide which entry is
         * read or written.
         */
        public static final String clientIdKey = "clientid";
        public static final String tokenKey = "token";
        public static final String deviceIdKey = "device_id";
        public static final String appVersionKey = "appVersion";
        public static final String appBrandName = "calmebex";
        /**
         * Preference keys; changing one makes values saved under the old string unreachable.
         */
        public static final String shakeNoKey = "SP_KEY_SHAKE_NO";
        public static final String shakeActIdKey = "SP_KEY_SHAKE_ACT_ID";
        public static final String isGuidedKey = "SP_KEY_IS_GUIDED";
        public static final String homePageVersionKey = "SP_KEY_HOME_PAGE_VERSION";
        public static final String densityDpiKey = "SP_KEY_DENSITYDPI";
        public static final String adWindowLastTimeKey = "AD_WINDOW_LASTTIME";
        public static final String adWindowLastPicUrlKey = "AD_WINDOW_LASTPICURL";
        public static final String msgToneSwitchKey = "SP_KEY_MSG_TONE_SWITCH";

        public static final String emptyString = "";
        /**
         * Type names as plain strings; they are matched by value, so spelling matters.
         */
        public static final String voucherType = "voucher";
        public static final String pointType = "point";
        public static final String bonusType = "bonus";

        /**
         * Several constants in this block share a value (for example APP_INT_01, APP_INT_04 and
         * APP_INT_07 are all 1), so a value alone does not tell which constant produced it;
         * compare against constants from the same group.
         */
        public static final int APP_INT_01 = 1;
        public static final int APP_INT_02 = 0;
        public static final int APP_INT_03 = 3;
        public static final int APP_INT_04 = 1;
        public static final int APP_INT_05 = 2;
        public static final int APP_INT_06 = 0;
        public static final int APP_INT_07 = 1;
        public static final int APP_INT_08 = 2;
        public static final int APP_INT_09 = 1;
        public static final int APP_INT_10 = 2;
        public static final int APP_INT_11 = 3;
        public static final int APP_INT_12 = 1;
        public static final int APP_INT_13 = 2;
        /**
         * Same value as ErrorCodes.SUCCESS.
         */
        public static final int RESULT_SUCCESS = 0;
        public static final int APP_INT_14 = 3;
        public static final int APP_INT_15 = 4;
        public static final int APP_INT_16 = 1;
        public static final int APP_INT_17 = 2;
        public static final int APP_INT_18 = 3;
        public static final int APP_INT_19 = 1;
        public static final int APP_INT_20 = 2;
        public static final int APP_INT_21 = 3;
        public static final int APP_INT_22 = 4;
        public static final int APP_INT_23 = 5;
        public static final int APP_INT_24 = 6;
        public static final int APP_INT_25 = 7;
        public static final int APP_INT_26 = 8;
        public static final int APP_INT_27 = 9;
        public static final int APP_INT_28 = 0;
        public static final int APP_INT_29 = 3;
        /**
         * Includes a trailing space, so prefixing an amount yields "￥ 12.50".
         */
        public static final String currencySymbol = "￥ ";
        public static final int APP_INT_30 = 1;
        public static final int APP_INT_31 = 2;
        public static final int APP_INT_32 = 3;
        public static final int APP_INT_33 = 1;
        public static final int APP_INT_34 = 2;
        public static final int APP_INT_35 = 3;
        public static final int APP_INT_36 = 2;
        public static final int APP_INT_37 = 0;
        public static final int APP_INT_38 = 1;
        public static final int APP_INT_39 = 2;
        public static final int APP_INT_40 = 2;
        public static final int APP_INT_41 = 1;
        public static final int APP_INT_42 = -1;

        /**
         * Key for a flag asking a screen to reload its data.
         */
        public static final String needRefreshKey = "NeedRefresh";

        /**
         * Intent extra names for the splash and guide screen; sender and receiver must use the
         * same constant.
         */
        public static final String extraSplashImageUrl = "EXTRA_SPLASH_IMAGE_URL";
        public static final String extraSplashImagePath = "EXTRA_SPLASH_IMAGE_PATH";
        public static final String extraSplashTime = "EXTRA_SPLASH_TIME";
        public static final String extraEnableClickClose = "EXTRA_ENABLE_CLICK_CLOSE";
        public static final String extraEnableSlideClose = "EXTRA_ENABLE_SLIDE_CLOSE";
        public static final String extraIsGuide = "EXTRA_IS_GUIDE";
        public static final String extraImageSrcType = "EXTRA_IMAGE_SRC_TYPE";
        public static final String extraSlideImagePaths = "EXTRA_SLIDE_IMAGE_PATHS";

        /**
         * Intent extra names that carry an alarm message's fields.
         */
        public static final String extraAlarmMsg = "EXTRA_ALARM_MSG";
        public static final String extraAlarmSmSeq = "EXTRA_ALARM_SM_SEQ";
        public static final String extraAlarmActSeq = "EXTRA_ALARM_ACT_SEQ";
        public static final String extraAlarmTitle = "EXTRA_ALARM_TITLE";
        public static final String extraAlarmType = "EXTRA_ALARM_TYPE";
        public static final String extraAlarmCityCode = "EXTRA_ALARM_CITY_CODE";
        public static final String extraAlarmCityName = "EXTRA_ALARM_CITY_NAME";

        /**
         * Order and package extras; isCompleteOrderKey has no EXTRA_ prefix, unlike its
         * neighbours, and must keep its exact string.
         */
        public static final String extraOrderDetailType = "EXTRA_ORDER_DETAIL_TYPE";
        public static final String extraPackageInfo = "EXTRA_PACKAGE_INFO";
        public static final String isCompleteOrderKey = "IS_COMPLETE_ORDER";
        public static final String extraPackageNo = "EXTRA_PACKAGE_NO";
        public static final String extraPackageIcon = "EXTRA_PACKAGE_ICON";
        public static final String extraOrderId = "EXTRA_ORDER_ID";
        public static final String extraPickSeq = "EXTRA_PICK_SEQ";
        public static final String extraDsList = "EXTRA_DSLIST";

        /**
         * Point screen extras, followed by more numeric groups that each restart their own count.
         */
        public static final String extraPointType = "EXTRA_POINT_TYPE";
        public static final String extraPointId = "EXTRA_POINT_ID";
        public static final int APP_INT_43 = 1;
        public static final int APP_INT_44 = 2;
        public static final int APP_INT_45 = 3;
        public static final int APP_INT_46 = 1;
        public static final int APP_INT_47 = 2;
        public static final int APP_INT_48 = 3;
        public static final int APP_INT_49 = 4;
        public static final int APP_INT_50 = 5;
        public static final int APP_INT_51 = 9;
        /**
         * Value 103 does not follow the 1 to 9 run above it.
         */
        public static final int APP_INT_52 = 103;

        public static final int APP_INT_53 = 0;
        public static final int APP_INT_54 = 1;

        public static final int APP_INT_55 = 0;
        public static final int APP_INT_56 = 1;
        public static final int APP_INT_57 = 2;
        public static final int APP_INT_58 = 3;
        public static final int APP_INT_59 = 4;

        public static final int APP_INT_60 = 0;
        public static final int APP_INT_61 = 1;
        public static final int APP_INT_62 = 2;
        public static final int APP_INT_63 = 3;
        public static final int APP_INT_64 = 4;
        public static final int APP_INT_65 = 5;
        public static final int APP_INT_66 = 10;
        public static final int APP_INT_67 = 1;
        public static final int APP_INT_68 = 2;

        /**
         * Coupon list tabs, each pairing a numeric code with a display label.
         */
        public enum CouponTabStatus {

            /**
             * Codes run 1 to 3 in tab order.
             */
            NOT_USED(1,"未使用"), USED(2,"已使用"), EXPIRED(3,"已失效");

            public final int value;
            public final String valueName;

            /**
             * Stores the code and label unchanged; both fields are final.
             */
            private CouponTabStatus(int value, String valueName) {
                this.value = value;
                this.valueName = valueName;
            }

            /**
             * Scans values() in declaration order for a matching code; fromValue(2) gives USED,
             * while an unknown code such as 7 falls back to NOT_USED, so the result cannot tell an
             * unknown code from 1.
             */
            public static CouponTabStatus fromValue(int intValue) {
                CouponTabStatus[] levels = CouponTabStatus.values();
                for (CouponTabStatus level : levels) {
                    if (level.value == intValue) {
                        return level;
                    }
                }

                return NOT_USED;
            }
        }

        /**
         * Coupon kinds with numeric codes in bands: 0 for all, 10 to 16, then 20 to 22.
         */
        public enum CouponType {
            All(0,"优惠券"),

            Fn(10,"商城券"),
            FreePostage(11,"免邮券"),
            Buy(12,"购物金"),
            Brand(13,"品牌券"),
            Diying(14,"抵用券"),
            Gift(15,"礼品券"),
            Old2New(16,"以旧换新券"),

            Merchant(20,"商家券"),
            Platform(21,"平台券"),
            CrossShop(22,"跨店铺商家券");

            public final int value;
            public final String typeName;

            private CouponType(int value, String typeName) {
                this.value = value;
                this.typeName = typeName;
            }

            /**
             * Linear scan by code; fromValue(13) gives Brand, and an unlisted code such as 17
             * falls back to All.
             */
            public static CouponType fromValue(int intValue) {
                CouponType[] levels = CouponType.values();
                for (CouponType level : levels) {
                    if (level.value == intValue) {
                        return level;
                    }
                }

                return All;
            }

        }
    }

    /**
     * Owns the current network configuration, the web page URLs built from the environment, and
     * the config request and fallback logic.
     */
    public static class ApiConfig {

        /**
         * QQ's web sign-in page can't be had here: a blank page, so the web login only ends by going
         * back, which answers not signed in.
         */
        public static final String URL_QQ_LOGIN = "about:blank";

        /**
         * Single current configuration; volatile so readers outside the locks see the latest
         * assignment. parseAndSaveConfig replaces it, release clears it, and fetchConfig and
         * requestConfig may put an empty placeholder in it.
         */
        private static volatile NetConfig netConfig;
        /**
         * Used only by getNetConfig; the other synchronized methods lock on the ApiConfig class.
         */
        private static final Object lock = new Object();

        /**
         * Reads the field once into a local, then treats it as unusable when it is null, has no
         * wirelessAPI, or has an empty miscGettoken. In that case it reloads from the disk cache
         * or bundled asset for the stored environment code, without forcing. It can still return
         * null if neither source yields a successful parse.
         */
        public static NetConfig getNetConfig() {
            NetConfig current = netConfig;
            if (current == null || current.wirelessAPI == null || StringUtils2.getInstance().isEmpty(current.wirelessAPI.miscGettoken)) {
                synchronized (lock) {
                    int envCode = getEnvCode();
                    loadDefaultConfig(envCode, false);
                }
            }

            return netConfig;
        }

        /**
         * The name most callers use for getNetConfig.
         */
        public static NetConfig getInstance() {
            return getNetConfig();
        }

        /**
         * Runs the same usability test as getNetConfig but never loads anything, so it only
         * reports the current state.
         */
        public static boolean isEmpty() {

            NetConfig current = netConfig;
            return current == null || current.wirelessAPI == null || StringUtils2.getInstance().isEmpty(current.wirelessAPI.miscGettoken);
        }

        /**
         * After this, the next getNetConfig call reloads from cache or asset.
         */
        public static void release() {
            synchronized (ApiConfig.class) {
                netConfig = null;
            }

        }

        /**
         * Null until init() runs; every URL below is built from VersionConfig.webBaseUrl.
         */
        public static String tokenPageUrl = null;

        public static String rtCommonProblemUrl = null;
        public static String rtAboutUrl = null;
        public static String rtServiceItemUrl = null;
        public static String rtSpecialAnnouncementUrl = null;
        public static String rtVoucherUrl = null;
        public static String rtJifenUrl = null;
        public static String rtGrowupUrl = null;
        public static String rtMemberExplainUrl = null;

        public static String appCommonProblemUrl = null;
        public static String appAboutUrl = null;
        public static String appServiceItemUrl = null;
        public static String appSpecialAnnouncementUrl = null;
        public static String appVoucherUrl = null;
        public static String appJifenUrl = null;
        public static String appGrowupUrl = null;
        public static String appMemberExplainUrl = null;
        public static String aboutUrgentUrl = null;
        public static String rtUrgentUrl = null;
        public static String appBalanceUrl = null;

        public static String aboutAcppUrl = null;
        public static String aboutInStorePickupUrl = null;

        public static String appHuabeiDescUrl = null;

        public static String appCommentDescUrl = null;

        public static void init() {
            tokenPageUrl = VersionConfig.webBaseUrl + "token.html";
            rtCommonProblemUrl = VersionConfig.webBaseUrl + "rt_about/common_problem.html";
            rtAboutUrl = VersionConfig.webBaseUrl + "rt_about/about_rt.html";
            rtServiceItemUrl = VersionConfig.webBaseUrl + "rt_about/service_item.html";
            rtSpecialAnnouncementUrl = VersionConfig.webBaseUrl + "rt_about/special_announcement.html";
            rtVoucherUrl = VersionConfig.webBaseUrl + "rt_about/voucher.html";
            rtJifenUrl = VersionConfig.webBaseUrl + "rt_about/jifen.html ";
            rtGrowupUrl = VersionConfig.webBaseUrl + "rt_about/growup.html";
            rtMemberExplainUrl = VersionConfig.webBaseUrl + "rt_about/member_explain.html";

            appCommonProblemUrl = VersionConfig.webBaseUrl + "app_about/common_problem.html";
            appAboutUrl = VersionConfig.webBaseUrl + "app_about/about_fn.html";
            appServiceItemUrl = VersionConfig.webBaseUrl + "app_about/service_item.html";
            appSpecialAnnouncementUrl = VersionConfig.webBaseUrl + "app_about/special_announcement.html";
            appVoucherUrl = VersionConfig.webBaseUrl + "app_about/voucher.html";
            appJifenUrl = VersionConfig.webBaseUrl + "app_about/jifen.html ";
            appGrowupUrl = VersionConfig.webBaseUrl + "app_about/growup.html";
            appMemberExplainUrl = VersionConfig.webBaseUrl + "app_about/member_explain.html";

            aboutUrgentUrl = VersionConfig.webBaseUrl + "about/urgent.html";
            rtUrgentUrl = VersionConfig.webBaseUrl + "rt_about/urgent.html";
            appBalanceUrl = VersionConfig.webBaseUrl + "app_about/balance.html";

            aboutAcppUrl = VersionConfig.webBaseUrl + "about/acpp.html";
            aboutInStorePickupUrl = VersionConfig.webBaseUrl + "about/in_store_pickup.html";
            appHuabeiDescUrl = VersionConfig.webBaseUrl + "app_about/huabeidesc.html";
            appCommentDescUrl = VersionConfig.webBaseUrl + "app_about/comment_desc.html";
        }


        /**
         * Clears the cached config if the stored environment code no longer matches, points every
         * URL at development hosts, and rebuilds the page URLs. With request true,
         * requestConfig(1, true) reloads from the bundled asset and then asks the server, and the
         * other app config is fetched in the background.
         */
        public static void setDevEnv(boolean request) {
            resetCacheIfEnvChanged();
            VersionConfig.memberConfigUrl = "http://member-app.dev1.shop.example:8080/config/getConfig/";
            VersionConfig.logUploadUrl = "http://203.0.113.10:8089/AppCollectLogs/AddAppLog";
            VersionConfig.trackUrl = "http://track.shop.example/1.gif";
            VersionConfig.webBaseUrl = "https://dev.m.shop.example/";
            VersionConfig.imUploadUrl = "http://dev.im.m.shop.example/mwebim/upload-photo.do";
            init();

            if (request) {
                requestConfig(1, true);
                AppConfig2.getInstance().fetchConfigSilently();
            }
        }

        /**
         * Same steps as setDevEnv with beta hosts and environment code 2.
         */
        public static void setBetaEnv(boolean request) {
            resetCacheIfEnvChanged();
            VersionConfig.memberConfigUrl = "http://member-app.beta1.shop.example/config/getConfig/";
            VersionConfig.logUploadUrl = "http://203.0.113.10:8089/AppCollectLogs/AddAppLog";
            VersionConfig.trackUrl = "http://track.shop.example/1.gif";
            VersionConfig.webBaseUrl = "https://m.beta1.shop.example/";
            VersionConfig.imUploadUrl = "http://test.im.m.shop.example/mwebim/upload-photo.do";
            init();

            if (request) {
                requestConfig(2, true);
                AppConfig2.getInstance().fetchConfigSilently();
            }
        }

        /**
         * Uses the same web and upload hosts and the same environment code 2 as setBetaEnv; only
         * memberConfigUrl and logUploadUrl differ.
         */
        public static void setBeta2Env(boolean request) {
            resetCacheIfEnvChanged();
            VersionConfig.memberConfigUrl = "http://member-app.beta2.shop.example/config/getConfig/";
            VersionConfig.logUploadUrl = "http://cloud1.beta2.shop.example/AppCollectLogs/AddAppLog";
            VersionConfig.trackUrl = "http://track.shop.example/1.gif";
            VersionConfig.webBaseUrl = "https://m.beta1.shop.example/";
            VersionConfig.imUploadUrl = "http://test.im.m.shop.example/mwebim/upload-photo.do";
            init();

            if (request) {
                requestConfig(2, true);
                AppConfig2.getInstance().fetchConfigSilently();
            }
        }

        /**
         * Same steps with preview hosts and environment code 3.
         */
        public static void setPreviewEnv(boolean request) {
            resetCacheIfEnvChanged();
            VersionConfig.memberConfigUrl = "http://preview-member-app.shop.example/config/getConfig/";
            VersionConfig.logUploadUrl = "http://203.0.113.11:8080/AppCollectLogs/AddAppLog";
            VersionConfig.trackUrl = "http://gather.shop.example/1.gif";
            VersionConfig.webBaseUrl = "https://preview.m.shop.example/";
            VersionConfig.imUploadUrl = "http://im.m.shop.example/mwebim/upload-photo.do";
            init();

            if (request) {
                requestConfig(3, true);
                AppConfig2.getInstance().fetchConfigSilently();
            }
        }

        /**
         * Same steps with production hosts and environment code 4.
         */
        public static void setOnlineEnv(boolean request) {
            resetCacheIfEnvChanged();

            VersionConfig.memberConfigUrl = "https://member-app.shop.example/config/getConfig/";
            VersionConfig.logUploadUrl = "http://flume.shop.example/AppCollectLogs/AddAppLog";
            VersionConfig.trackUrl = "http://gather.shop.example/1.gif";
            VersionConfig.webBaseUrl = "https://m.shop.example/";
            VersionConfig.imUploadUrl = "http://im.m.shop.example/webim/upload-photo.do";
            init();

            if (request) {
                requestConfig(4, true);
                AppConfig2.getInstance().fetchConfigSilently();
            }
        }

        /**
         * 解析出来并缓存，配置
         */
        public static synchronized void parseAndSaveConfig(boolean saveToDisk, String content) {

            // Empty content changes nothing: netConfig keeps its value and the helper below is not
            // called.
            if (!StringUtils2.getInstance().isEmpty(content)) {
                // A null or unsuccessful parse leaves netConfig as it was.
                NetConfig config = JsonConverter.getInstance().fromJson(content, NetConfig.class);

                if (config != null && config.isOperationSuccessful()) {

                    // Keys carry the version code, for example "app_config_time_now514", so a
                    // build with a new versionCodeText starts with no cached config. The time is
                    // stored as epoch milliseconds in text form.
                    if (saveToDisk) {
                        DiskCache.getInstance(FNApplication.getContext()).writeString(PrefKeys.configTimeKey + VersionConfig.versionCodeText, String.valueOf(System.currentTimeMillis()), false);
                        DiskCache.getInstance(FNApplication.getContext()).writeString(PrefKeys.configContentKey + VersionConfig.versionCodeText, content, false);
                    }

                    // The disk write above happens before this check, so a successful response
                    // without wirelessAPI is still cached while netConfig keeps its old value.
                    if (config.body.wirelessAPI != null)
                        netConfig = config.body;
                }

                // Runs whenever content is non-empty, even after a failed parse, so the helper
                // receives whatever netConfig holds at this point, which may be null or a
                // placeholder.
                MoumouHelper.setApiConfig(netConfig);
            }
        }

        /**
         * Uses the disk cache unless time or content is empty, the content fails the NetConfig
         * JSON check, or force is set; in those cases it reads the bundled asset for envCode. The
         * saved time is checked only for presence, never for age.
         */
        public static synchronized void loadDefaultConfig(int envCode, boolean force) {

            String time = DiskCache.getInstance(FNApplication.getContext()).readString(PrefKeys.configTimeKey + VersionConfig.versionCodeText, false);
            String content = DiskCache.getInstance(FNApplication.getContext()).readString(PrefKeys.configContentKey + VersionConfig.versionCodeText, false);

            if (StringUtils2.getInstance().isEmpty(time) || StringUtils2.getInstance().isEmpty(content) || !JsonConverter.getInstance().isValidJson(content, NetConfig.class) || force) {

                // The asset folder depends on the channel: envCode 2 off the official channel
                // reads "api_ar/app_config_of_beta".
                String assetPath = "api/";

                if (!ApiRequestManager.getInstance().isOfficialChannel())
                    assetPath = "api_ar/";

                // Codes outside 1 to 5, including 0, read the online asset.
                switch (envCode) {
                    case 1://Dev

                        content = ResourceUtils.getInstance().readAssetAsString(FNApplication.getContext(), assetPath + "app_config_of_dev");
                        break;
                    case 2://Beta

                        content = ResourceUtils.getInstance().readAssetAsString(FNApplication.getContext(), assetPath + "app_config_of_beta");
                        break;
                    case 3://Preview

                        content = ResourceUtils.getInstance().readAssetAsString(FNApplication.getContext(), assetPath + "app_config_of_preview");
                        break;
                    case 4://OnLine

                        content = ResourceUtils.getInstance().readAssetAsString(FNApplication.getContext(), assetPath + "app_config_of_online");
                        break;
                    case 5://Beta2

                        content = ResourceUtils.getInstance().readAssetAsString(FNApplication.getContext(), assetPath + "app_config_of_beta_more_local");
                        break;
                    default://OnLine

                        content = ResourceUtils.getInstance().readAssetAsString(FNApplication.getContext(), assetPath + "app_config_of_online");
                        break;
                }
            }

            if (!StringUtils2.getInstance().isEmpty(content)) {

                // Logs the full config text at error level on every load.
                LogManager.getInstance().e("test ====> initByDefaultConfig time = " + time);
                LogManager.getInstance().e("test ====> initByDefaultConfig content = " + content);

                // Passes false so cache or asset content is not rewritten; the saved time
                // therefore stays that of the last successful network fetch.
                parseAndSaveConfig(false, content);
            }
        }

        /**
         * 请求服务器，配置
         */
        public static synchronized void fetchConfig(final ExRequestCallback callback) {

            // A null callback returns at once, before any environment setup.
            if (StringUtils2.getInstance().isNull(callback))
                return;

            // Reads the stored code, or derives and saves one from environmentName.
            final int envCode = getEnvCode();

            LogManager.getInstance().e("test ====> getConfig envCode = " + envCode);

            // Each setter is called with false so it does not start its own request on top of this
            // one. Code 5 is set up with setBetaEnv and labelled "Beta".
            switch (envCode) {
                case 1://Dev

                    AppConfig2.currentEnv = "Dev";
                    setDevEnv(false);
                    break;
                case 2://Beta
                case 5://Beta2

                    AppConfig2.currentEnv = "Beta";
                    setBetaEnv(false);
                    break;
                case 3://Preview

                    AppConfig2.currentEnv = "Preview";
                    setPreviewEnv(false);
                    break;
                case 4://OnLine
                    AppConfig2.currentEnv = "Online";
                    setOnlineEnv(false);
                    break;
                default://Online
                    AppConfig2.currentEnv = "Online";
                    setOnlineEnv(false);
                    break;
            }

            // Puts an empty placeholder in place of null while the request is in flight.
            if (netConfig == null)
                netConfig = new NetConfig();

            // The target is memberConfigUrl plus a version suffix, for example
            // ".../config/getConfig/a514" on the official channel. Caching is off and retry is on.
            Request2.Builder mBuilder = Request2.newMessage(1, VersionConfig.buildConfigUrl(), 0);
            mBuilder.setShouldCache(false);
            mBuilder.setShouldRetry(true);

            RequestManager.getDefaultInstance().sendRequest(mBuilder.build(), new ExRequestCallback() {

                @Override
                public void requestResult(int msgId, String response, int status) {

                    // Statuses 0 and 1 count as a usable reply and are parsed and written to disk.
                    // Any other status forces a reload from the bundled asset, skipping the disk
                    // cache.
                    if (status == 0 || status == 1)
                        parseAndSaveConfig(true, response);
                    else
                        loadDefaultConfig(envCode, true);

                    // Runs after netConfig has been updated and receives the raw response and
                    // status unchanged.
                    callback.requestResult(msgId, response, status);
                }
            });
        }

        /**
         * 请求服务器，配置
         */
        public static synchronized void requestConfig(final int envCode, boolean force) {

            // Code 0 means no environment, so nothing is loaded or requested.
            if (envCode == 0) {
                LogManager.getInstance().e("test ====> getConfig envCode is 0");
                return;
            }

            LogManager.getInstance().e("test ====> getConfig envCode = " + envCode);

            // When there is no config or force is set, it installs a placeholder and then loads.
            // With force true, that load skips the disk cache and reads the bundled asset.
            if (netConfig == null || force) {

                netConfig = new NetConfig();

                loadDefaultConfig(envCode, force);
            }

            // Always sent, even when a config was already present. Unlike fetchConfig, no cache or
            // retry flags are set here.
            Request2.Builder mBuilder = Request2.newMessage(1, VersionConfig.buildConfigUrl(), 0);

            RequestManager.getDefaultInstance().sendRequest(mBuilder.build(), new ExRequestCallback() {

                @Override
                public void requestResult(int msgId, String response, int status) {

                    // Other statuses are ignored, so the config loaded above stays in place.
                    if (status == 0 || status == 1)
                        parseAndSaveConfig(true, response);
                }
            });
        }

        /**
         * Compares the code stored for the current environment name with the code that name maps
         * to. Matching is case sensitive and unmatched names map to 4, so "onLine" maps to 4. For
         * example, a stored 2 under "onLine" mismatches 4, and the cached config for this version
         * code is removed.
         */
        public static void resetCacheIfEnvChanged() {

            String newEnvName = VersionConfig.environmentName;

            int newEnvCode = SharedPrefs.getInstance(FNApplication.getContext()).getInt(FNConstants.PrefKeys.apiEnvironmentKey + newEnvName);

            int oldEnvCode = 4;

            if ("Dev".equals(newEnvName))
                oldEnvCode = 1;
            else if ("Beta".equals(newEnvName))
                oldEnvCode = 2;
            else if ("Beta2".equals(newEnvName))
                oldEnvCode = 5;
            else if ("Preview".equals(newEnvName))
                oldEnvCode = 3;

            if (oldEnvCode != newEnvCode) {
                DiskCache.getInstance(FNApplication.getContext()).remove(PrefKeys.configTimeKey + VersionConfig.versionCodeText);
                DiskCache.getInstance(FNApplication.getContext()).remove(PrefKeys.configContentKey + VersionConfig.versionCodeText);
                // Writes back the code it read, so the stored value is unchanged.
                SharedPrefs.getInstance(FNApplication.getContext()).putInt(FNConstants.PrefKeys.apiEnvironmentKey + newEnvName, newEnvCode);
            }
        }

        /**
         * A stored non-zero code wins over the name, so a code saved earlier stays in force for
         * that name. Zero is treated as nothing stored: the code is derived from the name (Dev 1,
         * Beta 2, Beta2 5, Preview 3, anything else 4) and saved. Each environment name has its
         * own key.
         */
        public static int getEnvCode() {

            String newEnvName = VersionConfig.environmentName;

            int envCode = SharedPrefs.getInstance(FNApplication.getContext()).getInt(FNConstants.PrefKeys.apiEnvironmentKey + newEnvName);

            if (envCode == 0) {

                if ("Dev".equals(newEnvName))
                    envCode = 1;
                else if ("Beta".equals(newEnvName))
                    envCode = 2;
                else if ("Beta2".equals(newEnvName))
                    envCode = 5;
                else if ("Preview".equals(newEnvName))
                    envCode = 3;
                else
                    envCode = 4;

                SharedPrefs.getInstance(FNApplication.getContext()).putInt(FNConstants.PrefKeys.apiEnvironmentKey + newEnvName, envCode);
            }
            return envCode;
        }

        /**
         * Reads a manifest meta-data entry through the application context and returns it as the
         * channel name.
         */
        public static String getChannelName() {
            return DeviceInfo.getInstance().getMetaData(FNApplication.getContext(), "UMENG_CHANNEL");
        }
    }

    /**
     * Tags that mark requests.
     */
    public static class RequestTags {
        public static final String TAG = RequestTags.class.getSimpleName();
        /**
         * getSimpleName of this nested class is "RequestTags", so this is "RequestTags_get_token".
         */
        public static final String getTokenTag = RequestTags.TAG + "_get_token";
    }

    /**
     * Preference file names and plugin names with their extra keys.
     */
    public static class PluginNames {

        public static final String userInfoPrefsName = "com.calmebex.market_user_info";
        public static final String settingNetPrefsName = "com.calmebex.market_setting_net";
        public static final String settingPluginPrefsName = "com.calmebex.market_setting_plugin";

        public static final String invoicePluginName = "com.calmebex.market.plugin_invoice";
        /**
         * Joined with no separator, giving "com.calmebex.market.plugin_invoiceinvoice_main"; the
         * two lines below and the matching plugin_moumou group are built the same way.
         */
        public static final String invoiceMainPluginName = "com.calmebex.market.plugin_invoice" + "invoice_main";
        public static final String invoiceExtraOrderIdName = "com.calmebex.market.plugin_invoice" + "extra_order_id";
        public static final String invoiceExtraResultName = "com.calmebex.market.plugin_invoice" + "extra_result";

        public static final String moumouPluginName = "com.calmebex.market.plugin_moumou";
        public static final String moumouMainPluginName = "com.calmebex.market.plugin_moumou" + "moumou_main";
        public static final String moumouExtraResultName = "com.calmebex.market.plugin_moumou" + "extra_result";
    }

    /**
     * Version strings, the environment name, and the server URLs that the environment setters fill
     * in.
     */
    public static class VersionConfig {
        public static String appVersionName = "5.14";
        /**
         * Used as the suffix on the config cache keys and in buildConfigUrl, so changing it makes
         * earlier cached config unreachable.
         */
        public static String versionCodeText = "514";

        /**
         * The lookup key suffix for the stored environment code; the comparisons in ApiConfig are
         * case sensitive, so "onLine" matches none of the named environments.
         */
        public static String environmentName = "onLine";

        /**
         * Prefixes the version code with "a" on the official channel and "ar" otherwise, then
         * appends it to memberConfigUrl. With versionCodeText "514" this gives "a514" or "ar514".
         * Before any environment setter runs, memberConfigUrl is null and the result starts with
         * "null".
         */
        public static String buildConfigUrl() {
            String codeKey = "a" + versionCodeText;
            if (!ApiRequestManager.getInstance().isOfficialChannel())
                codeKey = "ar" + versionCodeText;
            return memberConfigUrl + codeKey;
        }

        /**
         * All null until an environment setter assigns them; none of the setters assigns apiHost.
         */
        public static String apiHost = null;
        public static String memberConfigUrl = null;

        public static String logUploadUrl = null;
        public static String trackUrl = null;

        public static String webBaseUrl = null;
        public static String imUploadUrl = null;

        /**
         * Starts false and is mutable.
         */
        public static boolean isTestMode = false;
    }

    /**
     * Preference and cache key strings; renaming one orphans any value already saved under it.
     */
    public static class PrefKeys {

        public static final String appVersionCodeKey = "app_version_code";

        /**
         * Used as a prefix joined directly to the environment name, for example
         * "app_api_environmentonLine".
         */
        public static final String apiEnvironmentKey = "app_api_environment";

        public static final String accountUidKey = "app_account_uid";
        public static final String lastLoginUserNameKey = "app_account_last_login_user_name";
        public static final String lastLoginTypeKey = "app_account_last_login_type";
        public static final String regVerPhoneKey = "app_account_reg_ver_phone";
        public static final String autoLoginKey = "app_account_is_auto_login";
        /**
         * This and setLoginPwdFlagKey hold the same string, so they read and write the same stored
         * entry.
         */
        public static final String setLoginPwdKey = "app_account_is_set_login_pwd";
        public static final String setLoginPwdFlagKey = "app_account_is_set_login_pwd";
        public static final String accountTokenKey = "app_account_token_now";
        public static final String saveCityCodeKey = "app_account_save_city_code_now";
        public static final String saveCityNameKey = "app_account_save_city_name_now";
        public static final String saveAreaCodeKey = "app_account_save_area_code_now";

        /**
         * Combined with versionCodeText to form the disk cache keys for the fetched config.
         */
        public static final String configTimeKey = "app_config_time_now";
        public static final String configContentKey = "app_config_content_now";
        public static final String homeFloatingAdvertKey = "app_config_home_floating_advert_now";

        /**
         * The fast-match group stores the last matched location, address and warehouse; keep the
         * strings exactly as written.
         */
        public static final String fastMatchLongitudeKey = "app_fast_match_location_longtitude";
        public static final String fastMatchLatitudeKey = "app_fast_match_location_latitude";

        public static final String fastMatchGdDistrictCodeKey = "app_fast_match_location_gddistrict_code";
        public static final String fastMatchAddressIdKey = "app_fast_match_location_address_id";
        public static final String fastMatchAddressMapKey = "app_fast_match_location_address_map";

        public static final String fastMatchWarehouseCodeKey = "app_fast_match_location_warehouse_code";
        public static final String fastMatchWarehouseNameKey = "app_fast_match_location_warehouse_name";
        public static final String fastMatchDeliveryTypeKey = "app_fast_match_location_delivery_type";
    }

    /**
     * JSON field names, messages and numeric result codes from server replies.
     */
    public static class ErrorCodes {

        public static final String versionNoKey = "versionNo";

        /**
         * Field names read from a reply body.
         */
        public static final String bodyKey = "body";
        public static final String elapsedTimeKey = "elapsedTime";
        public static final String errorCodeKey = "errorCode";
        public static final String errorDescKey = "errorDesc";
        /**
         * Fixed message texts that can be compared by value.
         */
        public static final String responseNotJsonMsg = "response is not json";
        public static final String notFoundInCacheMsg = "Not found in cache";

        /**
         * Success code, same value as APP.RESULT_SUCCESS.
         */
        public static final int SUCCESS = 0;

        /**
         * Several codes in this class repeat: 3011, 3012, 3006, -5 and 5001 each appear twice.
         * Java rejects two case labels with the same value in one switch, so only one of each pair
         * can be used per switch.
         */
        public static final int ERROR_VALUE_01 = 5021;
        public static final int ERROR_VALUE_02 = 5022;
        public static final int ERROR_VALUE_03 = 5023;
        public static final int ERROR_VALUE_04 = 5024;

        public static final int ERROR_VALUE_05 = 5025;
        public static final int ERROR_VALUE_06 = 5026;

        public static final int ERROR_VALUE_07 = 3011;
        public static final int ERROR_VALUE_08 = 3012;

        public static final int ERROR_VALUE_09 = 4001;
        public static final int ERROR_VALUE_10 = 4002;
        public static final int ERROR_VALUE_11 = 5001;
        public static final int ERROR_VALUE_12 = 502;

        public static final int ERROR_VALUE_13 = 8001;

        public static final int ERROR_VALUE_14 = 9000;
        public static final int ERROR_VALUE_15 = 9001;
        public static final int ERROR_VALUE_16 = 9003;
        public static final int ERROR_VALUE_17 = 9004;
        public static final int ERROR_VALUE_18 = 11001;
        public static final int ERROR_VALUE_19 = 11003;
        public static final int ERROR_VALUE_20 = 30031;
        public static final int ERROR_VALUE_21 = 700;
        public static final int ERROR_VALUE_22 = 3012;
        public static final int ERROR_VALUE_23 = 3011;
        public static final int ERROR_VALUE_24 = 204;
        public static final int ERROR_VALUE_25 = 10000;
        public static final int ERROR_VALUE_26 = -8;
        public static final int ERROR_VALUE_27 = -7;
        public static final int ERROR_VALUE_28 = -6;
        public static final int ERROR_VALUE_29 = -5;
        public static final int ERROR_VALUE_30 = -5;
        public static final int ERROR_VALUE_31 = -4;
        public static final int ERROR_VALUE_32 = -3;
        public static final int ERROR_VALUE_33 = -1;
        public static final int ERROR_VALUE_34 = 1000;
        public static final int ERROR_VALUE_35 = 1001;
        public static final int ERROR_VALUE_36 = 1002;
        public static final int ERROR_VALUE_37 = 1008;
        public static final int ERROR_VALUE_38 = 3001;
        public static final int ERROR_VALUE_39 = 3002;
        public static final int ERROR_VALUE_40 = 3003;
        public static final int ERROR_VALUE_41 = 3004;
        public static final int ERROR_VALUE_42 = 3005;
        public static final int ERROR_VALUE_43 = 3006;
        public static final int ERROR_VALUE_44 = 3006;
        public static final int ERROR_VALUE_45 = 3007;
        public static final int ERROR_VALUE_46 = 3008;
        public static final int ERROR_VALUE_47 = 3009;
        public static final int ERROR_VALUE_48 = 3010;
        public static final int ERROR_VALUE_49 = 3018;
        public static final int ERROR_VALUE_50 = 4003;

        /**
         * Same value as ERROR_VALUE_11.
         */
        public static final int errorCodeA = 5001;

        public static final int ERROR_CORD_SYSTEM_MAINTENANCE = 9999;// 系统正在维护
        public static final int ERROR_CODE_PARAM_ERROR = 2003;// 参数错误
        public static final int ERROR_TIMEOUT = -2;// 请求超时
        /**
         * The token and captcha codes sit beside the parameter error code 2003.
         */
        public static final int ERROR_CODE_INVALIDE_TOKEN = 2001;
        public static final int ERROR_CODE_INVALIDE_CAPTCHA = 2002;

        /**
         * Codes from 60000 up; they are not in numeric order, for example 60201 sits between 60052
         * and 60054.
         */
        public static final int ERROR_VALUE_51 = 60000;

        public static final int ERROR_VALUE_52 = 60034;
        public static final int ERROR_VALUE_53 = 60035;
        public static final int ERROR_VALUE_54 = 60036;
        public static final int ERROR_VALUE_55 = 60037;
        public static final int ERROR_VALUE_56 = 60038;
        public static final int ERROR_VALUE_57 = 60039;
        public static final int ERROR_VALUE_58 = 60040;
        public static final int ERROR_VALUE_59 = 60041;

        public static final int ERROR_VALUE_60 = 60042;
        public static final int ERROR_VALUE_61 = 60043;

        public static final int ERROR_VALUE_62 = 60051;
        public static final int ERROR_VALUE_63 = 60052;
        public static final int ERROR_VALUE_64 = 60201;
        public static final int ERROR_VALUE_65 = 60054;

        public static final int ERROR_VALUE_66 = 60057;
        public static final int ERROR_VALUE_67 = 60101;
        public static final int ERROR_VALUE_68 = 60058;

        /**
         * Codes beyond the 60000 range.
         */
        public static final int ERROR_VALUE_69 = 70001;
        public static final int ERROR_VALUE_70 = 90001;

        public static final int ERROR_CODE_PHONE_ALREADY_REGISTER = 9005;//手机号码已被注册
    }
}
