package com.calmebex.market.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.torsano.lib.core.app.DeviceInfo;
import com.torsano.lib.core.app.LogManager;
import com.torsano.lib.ext.volley.RequestQueue;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.application.RequestManager;
import com.calmebex.market.common.bean.NetConfig;
import com.calmebex.market.common.bean.newbean.DsList;
import com.calmebex.market.common.bean.newbean.Order;
import com.calmebex.market.common.bean.newbean.OrderDetail;
import com.calmebex.market.common.monitor.BridgeProvider;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.detail.bean.detail.Merchandise;
import com.calmebex.market.detail.bean.detail.MerchandiseDetail;
import com.calmebex.market.detail.bean.detail.Shop;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.moumou.JsBridge;
import com.calmebex.moumou.MoumouCallback;
import com.calmebex.moumou.MoumouManager;
import com.calmebex.moumou.base.track.TrackEvent;
import com.calmebex.moumou.global.MMGlobal;
import com.calmebex.moumou.global.impl.MMInitImpl;
import com.calmebex.moumou.global.impl.MMTrackImpl;
import com.calmebex.moumou.http.base.MMApiUrls;
import com.calmebex.moumou.main.chat.activity.MMChatActivity;
import com.calmebex.moumou.main.contact.activity.MMContactActivity;
import com.calmebex.moumou.storage.MMModules;
import com.calmebex.moumou.utils.CommonUtils;

import javax.net.ssl.SSLContext;

/**
 * Has no fields; all chat state lives in the MoumouManager singleton, so every method here is
 * static.
 */
public class MoumouHelper {

    public static void openUrl(final Activity activity, final String url) {

        if (!MMGlobal.isInitilized()) {
            initMoumou();
        }

        if (url.startsWith("http://") || url.startsWith("https://")) {
            AppWebActivity.launch(activity, url);
            pauseMoumou();
        } else if (url.startsWith("www2fn://")) {
            // The contact screen is started inside the callback, so it appears only after the
            // library reports success; on failure nothing is shown and msg is ignored.
            checkMoumou(new MoumouCallback() {
                @Override
                public void onCheckResult(boolean isSuccess, String msg) {

                    if (isSuccess) {
                        MMContactActivity.start(activity, null);
                    }
                }
            });
        }
    }

    /**
     * Returns true when a web screen was started or a chat check was queued, not when a chat
     * actually opened: the chat starts later, from the callback, and not at all if the check
     * fails. Returns false for a null activity, an empty URL, an unknown scheme, a null
     * merchandise or product detail, or a URL with no "params=" value.
     */
    public static boolean openChatWithMerchandise(final Activity activity,
                                                  final String url, final Merchandise merchandise) {
        boolean isOpenSuccess = false;

        // Initialization happens before the argument checks, so even a call that returns false
        // leaves the library initialized.
        if (!MMGlobal.isInitilized()) {
            initMoumou();
        }

        if (null == activity || CommonUtils.isEmpty(url)) {
            return isOpenSuccess;
        }

        if (url.startsWith("http://") || url.startsWith("https://")) {
            isOpenSuccess = true;
            // Here the chat login is reset before the web screen starts, while openUrl resets it
            // after launching.
            pauseMoumou();
            Intent intent = new Intent(activity, AppWebActivity.class);
            intent.putExtra("content", url);
            activity.startActivity(intent);
        } else if (url.startsWith("www2fn://") && merchandise != null) {

            String params = getParamValue(url, "params=");
            if (CommonUtils.isEmpty(params)) {
                return isOpenSuccess;
            }

            MerchandiseDetail productDetail = merchandise.getProductDetail();
            if (productDetail == null) {
                return isOpenSuccess;
            }

            isOpenSuccess = true;

            Shop seller = merchandise.getSeller();

            // A missing seller or merchant id becomes "-1" rather than an empty string, unlike the
            // other chat fields.
            final String sellerId = (seller == null || seller.getMerchantId() == null)
                    ? "-1" : seller.getMerchantId();

            final String itName = (productDetail.getItname() == null)
                    ? "" : productDetail.getItname();

            // Only the first small picture is sent to the chat; when Utils.isEmpty reports the
            // list empty the picture is "".
            final String itPic = (Utils.isEmpty(productDetail.getSm_pic_list()))
                    ? "" : productDetail.getSm_pic_list().get(0);


            final String sPrice = (productDetail.getSm_price() == null)
                    ? "" : productDetail.getSm_price();

            // The values are captured in final locals so the anonymous callback can still use them
            // when the check completes.
            checkMoumou(new MoumouCallback() {
                @Override
                public void onCheckResult(boolean isSuccess, String msg) {
                    if (isSuccess) {
                        MMChatActivity.startFromMerchant(activity, params, sellerId, itPic, sPrice, itName);
                    }
                }
            });
        }

        return isOpenSuccess;
    }

    /**
     * Same flow as openChatWithMerchandise, but the chat gets the order's picture, amount due, id
     * and time. Here the "params=" check runs before the null check on order and dsList, and an
     * unmatched scheme also returns false.
     */
    public static boolean openChatWithOrder(final Activity activity,
                                            final String url, final Order order, final DsList dsList) {
        boolean isOpenSuccess = false;

        if (!MMGlobal.isInitilized()) {
            initMoumou();
        }

        if (null == activity || CommonUtils.isEmpty(url)) {
            return isOpenSuccess;
        }

        if (url.startsWith("http://") || url.startsWith("https://")) {
            isOpenSuccess = true;

            pauseMoumou();
            Intent intent = new Intent(activity, AppWebActivity.class);
            intent.putExtra("content", url);
            activity.startActivity(intent);

        } else if (url.startsWith("www2fn://")) {

            String params = getParamValue(url, "params=");
            if (CommonUtils.isEmpty(params)) {
                return isOpenSuccess;
            }

            if (order == null || dsList == null) {
                return isOpenSuccess;
            }

            isOpenSuccess = true;

            final String itPic = (dsList.getPic_moumou() == null)
                    ? "" : dsList.getPic_moumou();

            String needPay = "";
            // Any exception from getNeedPay is swallowed and the amount stays "", so a bad amount
            // does not stop the chat from opening.
            try {
                needPay = order.getNeedPay();
            } catch (Exception e) {
            }

            final String sNeedPay = (needPay == null)
                    ? "" : needPay;

            final String oId = (order.getOrderId() == null)
                    ? "" : order.getOrderId();

            final String oTime = (order.getOrderTime() == null)
                    ? "" : order.getOrderTime();

            checkMoumou(new MoumouCallback() {
                @Override
                public void onCheckResult(boolean isSuccess, String msg) {
                    if (isSuccess) {
                        MMChatActivity.startFromGoods(activity, params, itPic, sNeedPay, oId, oTime);
                    }
                }
            });
        }


        return isOpenSuccess;
    }

    /**
     * Order-detail variant. Both the web screen and the chat are started for a result with
     * requestCode, so the caller's onActivityResult receives the outcome of either path.
     */
    public static boolean openChatWithOrderDetail(final Activity activity,
                                                  final int requestCode,
                                                  final String url,
                                                  final OrderDetail orderDetail,
                                                  final DsList dsList) {
        boolean isOpenSuccess = false;

        if (!MMGlobal.isInitilized()) {
            initMoumou();
        }

        if (null == activity || CommonUtils.isEmpty(url)) {
            return isOpenSuccess;
        }

        if (url.startsWith("http://") || url.startsWith("https://")) {

            isOpenSuccess = true;
            pauseMoumou();
            Intent intent = new Intent(activity, AppWebActivity.class);
            intent.putExtra("content", url);
            activity.startActivityForResult(intent, requestCode);
        } else if (url.startsWith("www2fn://")) {

            String params = getParamValue(url, "params=");
            if (CommonUtils.isEmpty(params)) {
                return isOpenSuccess;
            }

            if (orderDetail == null || dsList == null) {
                return isOpenSuccess;
            }

            isOpenSuccess = true;

            final String itPic = (dsList.getPic_moumou() == null)
                    ? "" : dsList.getPic_moumou();

            String needPay = "";
            try {
                // The getter chain goes three levels deep; a null at any level throws
                // NullPointerException, which the catch turns into an empty amount instead of
                // ending the method.
                needPay = orderDetail.getPayList().getNeedPay().getPrice();
            } catch (Exception e) {
            }

            final String sNeedPay = (needPay == null)
                    ? "" : needPay;

            final String oId = (orderDetail.getOrderId() == null)
                    ? "" : orderDetail.getOrderId();

            final String oTime = (orderDetail.getOrderTime() == null)
                    ? "" : orderDetail.getOrderTime();

            checkMoumou(new MoumouCallback() {
                @Override
                public void onCheckResult(boolean isSuccess, String msg) {
                    if (isSuccess) {
                        MMChatActivity.startForResult(activity, requestCode, params, itPic, sNeedPay, oId, oTime);
                    }
                }
            });
        }


        return isOpenSuccess;
    }

    /**
     * Opens a chat with a user, passing params through unchanged once the check succeeds. Unlike
     * the other openers, it takes no URL, checks no arguments and returns nothing.
     */
    public static void openChat(final Activity activity, final String params) {
        if (!MMGlobal.isInitilized()) {
            initMoumou();
        }

        checkMoumou(new MoumouCallback() {
            @Override
            public void onCheckResult(boolean isSuccess, String msg) {

                if (isSuccess) {
                    MMChatActivity.startFromUser(activity, params);
                }
            }
        });
    }

    /**
     * Asks the library to verify its login only when the app account is logged in; for a guest,
     * the call only initializes the library.
     */
    public static void connectIfLoggedIn() {

        if (!MMGlobal.isInitilized()) {
            initMoumou();
        }

        if (FNApplication.getInstance().getAccountInfo().isLogin()) {
            MoumouManager.getInstance().checkLoginStatus();
        }
    }

    /**
     * Logs the chat user out. Initializing first means the manager has its providers even when
     * logout is the first call made.
     */
    public static void disconnectMoumou() {
        if (!MMGlobal.isInitilized()) {
            initMoumou();
        }
        MoumouManager.getInstance().logoutUser();
    }

    /**
     * Resets the chat login state; the openers call this whenever they send the user to a web
     * page.
     */
    public static void pauseMoumou() {
        if (!MMGlobal.isInitilized()) {
            initMoumou();
        }
        MoumouManager.getInstance().resetLogin();
    }

    /**
     * Every chat and contact screen in this class is opened from the callback passed here, after
     * the library reports its result and a message.
     */
    public static void checkMoumou(MoumouCallback moumouCallback) {
        if (!MMGlobal.isInitilized()) {
            initMoumou();
        }
        MoumouManager.getInstance().checkMoumou(moumouCallback);
    }

    /**
     * Registers the providers the library reads, then the tracking adapter. This method does not
     * check MMGlobal.isInitilized itself; the other methods call it only after that check reports
     * the library is not initialized.
     */
    public static void initMoumou() {

        MoumouManager.getInstance().initilize(new MMInitImpl() {

            @Override
            public Context getApplicationContext() {
                return FNApplication.getContext();
            }

            // Each credential getter returns null for a guest, so the library sees no credentials.
            // The getters read the account every time they are called instead of keeping a copy.
            @Override
            public String getToken() {
                if (!FNApplication.getInstance().getAccountInfo().isLogin()) {
                    return null;
                }
                return FNApplication.getInstance().getAccountInfo().token;
            }

            @Override
            public String getUsername() {

                if (!FNApplication.getInstance().getAccountInfo().isLogin()) {
                    return null;
                }
                return FNApplication.getInstance().getAccountInfo().userName;
            }

            @Override
            public String getPassword() {
                if (!FNApplication.getInstance().getAccountInfo().isLogin()) {
                    return null;
                }
                return FNApplication.getInstance().getAccountInfo().localUserInfo.password;
            }

            @Override
            public String getNickName() {
                if (!FNApplication.getInstance().getAccountInfo().isLogin()) {
                    return null;
                }
                return FNApplication.getInstance().getAccountInfo().localUserInfo.displayName;
            }

            @Override
            public String getApiVersion() {
                // Builds "a" or "ar" plus FNConstants.VersionConfig.versionCodeText, depending on the
                // install channel.
                return getApiVersion2();
            }

            @Override
            public String getChannel() {
                return FNConstants.ApiConfig.getChannelName();
            }

            // City, area and address ids are returned without a login check, so guests supply them
            // too.
            @Override
            public String getCityCode() {
                return FNApplication.getInstance().getAccountInfo().cityCode;
            }

            @Override
            public String getAreaCode() {
                return FNApplication.getInstance().getAccountInfo().areaCode;
            }

            @Override
            public String getAddrId() {
                return FNApplication.getInstance().getAccountInfo().addrId;
            }

            @Override
            public String getClientid() {
                return FNConstants.AppPaths.clientId;
            }

            @Override
            public String getUUID() {
                return Utils.getUUID();
            }

            @Override
            public RequestQueue getRequestQueue() {
                return RequestManager.getDefaultInstance().getRequestQueue();
            }

            @Override
            public SSLContext getSSLContext() {
                return RequestManager.getDefaultInstance().getSSLContext();
            }

            // These two methods let the library open the app's web page and merchandise detail
            // screens.
            @Override
            public void setAppWebActivity(Activity activity, String url) {
                AppWebActivity.launch(activity, url);
            }

            @Override
            public void setMerDetailActivity(Activity activity, String params) {
                MerDetailActivity.startDetail(activity, params);
            }

            @Override
            public JsBridge getBridge() {
                return BridgeProvider.getInstance();
            }

            @Override
            public boolean isPlayMsgTone() {
                // The message tone stays on when the preference has never been saved.
                return Utils.getBooleanPrefWithDefault("SP_KEY_MSG_TONE_SWITCH", true);
            }
        });

        // Copies each field of the library's TrackEvent into the app's Track bean one by one, then
        // passes the bean to TrackUtils. A field added to TrackEvent is dropped unless it is also
        // copied here.
        MoumouManager.getInstance().setTrackImpl(new MMTrackImpl() {
            @Override
            public void onTrack(TrackEvent event) {

                Track track = new Track();
                track.setType(event.getType());
                track.setTrack_type(event.getTrack_type());
                track.setPage_id(event.getPage_id());
                track.setPage_col(event.getPage_col());
                track.setCol_pos_content(event.getCol_pos_content());
                track.setCol_position(event.getCol_position());
                track.setAbtest(event.getAbtest());
                track.setEntry_method(event.getEntry_method());
                track.setEventID(event.getEventID());
                track.setRemarks(event.getRemarks());
                track.setParam(event.getParam());

                TrackUtils.onTrack(track);
            }

            @Override
            public void onPageStart(String page) {
                TrackUtils.onPageStart(page);
            }

            @Override
            public void onPageEnd(String page) {
                TrackUtils.onPageEnd(page);
            }

            @Override
            public void trackBegin(String pageName) {
                TrackUtils.trackBegin(pageName);
            }

            @Override
            public void trackEnd() {
                TrackUtils.trackEnd();
            }

            // Library log lines go to the app's debug log under the library's own tag.
            @Override
            public void log(String tag, String msg) {
                LogManager.getInstance().d(tag, msg);
            }
        });
    }

    /**
     * Starts from a new MMApiUrls and sets only the endpoints that the config supplies as
     * non-empty, leaving the rest as the constructor left them. netConfig and its wirelessAPI must
     * be non-null, since their fields are read directly.
     */
    public static void setApiConfig(NetConfig netConfig) {
        if (!MMGlobal.isInitilized()) {
            initMoumou();
        }

        MMApiUrls mmApiUrls = new MMApiUrls();
        if (!CommonUtils.isEmpty(netConfig.wirelessAPI.buyerGetInfoByToken)) {
            mmApiUrls.setBuyerGetInfoByToken(netConfig.wirelessAPI.buyerGetInfoByToken);
        }
        if (!CommonUtils.isEmpty(netConfig.wirelessAPI.buyerGetRouterPath)) {
            mmApiUrls.setBuyerGetRouterPath(netConfig.wirelessAPI.buyerGetRouterPath);
        }
        if (!CommonUtils.isEmpty(netConfig.wirelessAPI.getAppraiseInfo)) {
            mmApiUrls.setGetAppraiseInfo(netConfig.wirelessAPI.getAppraiseInfo);
        }
        if (!CommonUtils.isEmpty(netConfig.wirelessAPI.getHistoryMsg)) {
            mmApiUrls.setGetHistoryMsg(netConfig.wirelessAPI.getHistoryMsg);
        }
        if (!CommonUtils.isEmpty(netConfig.wirelessAPI.getMerchantInfo)) {
            mmApiUrls.setGetMerchantInfo(netConfig.wirelessAPI.getMerchantInfo);
        }
        if (!CommonUtils.isEmpty(netConfig.wirelessAPI.getRecentMerchant)) {
            mmApiUrls.setGetRecentMerchant(netConfig.wirelessAPI.getRecentMerchant);
        }
        if (!CommonUtils.isEmpty(netConfig.wirelessAPI.getUserOrderListFromApp)) {
            mmApiUrls.setGetUserOrderListFromApp(netConfig.wirelessAPI.getUserOrderListFromApp);
        }
        if (!CommonUtils.isEmpty(netConfig.wirelessAPI.initChatEnv)) {
            mmApiUrls.setInitChatEnv(netConfig.wirelessAPI.initChatEnv);
        }
        if (!CommonUtils.isEmpty(netConfig.wirelessAPI.uploadPicMsg)) {
            mmApiUrls.setUploadPicMsg(netConfig.wirelessAPI.uploadPicMsg);
        }
        if (!CommonUtils.isEmpty(netConfig.wirelessAPI.getConfigList)) {
            mmApiUrls.setGetConfigList(netConfig.wirelessAPI.getConfigList);
        }
        if (!CommonUtils.isEmpty(netConfig.wirelessAPI.moumouHostname)) {
            mmApiUrls.setMoumouHostname(netConfig.wirelessAPI.moumouHostname);
        }
        if (!CommonUtils.isEmpty(netConfig.wirelessAPI.moumouPort)) {
            mmApiUrls.setMoumouPort(netConfig.wirelessAPI.moumouPort);
        }

        // The filled set is passed to the library in a single call, after every field has been
        // applied.
        MoumouManager.getInstance().setApiEnv(mmApiUrls);
    }

    public static MMModules newMoumouModules() {
        return new MMModules();
    }

    /**
     * Example: on the official channel, a versionCodeText of "123" gives "a123"; on any other
     * channel it gives "ar123".
     */
    private static String getApiVersion2() {
        String apiVersion = "a";

        if (!isOfficialChannel()) {
            apiVersion = "ar";
        }
        apiVersion += FNConstants.VersionConfig.versionCodeText;

        return apiVersion;
    }

    /**
     * Reads the "CHANNEL" meta-data value through DeviceInfo and compares it case-sensitively with
     * "MainStore".
     */
    private static boolean isOfficialChannel() {
        String channel = DeviceInfo
                .getInstance()
                .getMetaData(FNApplication.getContext(), "CHANNEL");
        return channel.equals("MainStore");
    }

    // Returns the text after the given key up to the next '&', or "" if the key is absent.
    private static String getParamValue(String url, String para) {

        int fromIndex = url.indexOf(para);

        if (fromIndex == -1)
            return "";

        int toIndex = url.indexOf("&", fromIndex);
        return toIndex == -1
                ? url.substring(fromIndex + para.length())
                : url.substring(fromIndex + para.length(), toIndex);
    }
}
