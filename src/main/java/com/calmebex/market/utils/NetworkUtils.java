/*
 * Answers connectivity questions and hands login and location state to web pages. getNetworkType
 * and isNetworkAvailable read the system ConnectivityManager. buildH5Params and syncH5Cookies read
 * the account singleton and the cart count: one returns them as a query string, the other writes
 * them as cookies on a domain chosen by the environment code. Both H5 helpers read state when they
 * are called, so their output reflects only the state at that moment.
 */
package com.calmebex.market.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.torsano.lib.core.app.DeviceInfo;
import com.torsano.lib.core.app.JsonConverter;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.common.location.AddressManager;
import com.calmebex.market.common.location.LocationHelper;
import com.calmebex.market.track.H5Track;

import java.net.URLEncoder;

public class NetworkUtils {
    /**
     * Return codes of getNetworkType; Wi-Fi that is connected or connecting wins over mobile.
     */
    public static final int NET_TYPE_NONE   = 0;
    public static final int NET_TYPE_WIFI   = 1;
    public static final int NET_TYPE_MOBILE = 2;

    /**
     * get current net work type
     *
     * @param context Current Activity
     * @return net work type
     */
    public static int getNetworkType(Context context) {
        int netType = NET_TYPE_NONE;

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        //WIFI
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // If the device has no Wi-Fi interface, only mobile is checked.
        if (null != wifiInfo) {
            NetworkInfo.State wifiState = wifiInfo.getState();
            // CONNECTING counts as well, so a Wi-Fi link that is still coming up already reports
            // NET_TYPE_WIFI.
            if (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING) {
                netType = NET_TYPE_WIFI;
                return netType;
            }
        }

        //Mobile
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // A device with no mobile interface returns NET_TYPE_NONE here, unless Wi-Fi already
        // returned above.
        if (null == mobileInfo) {
            return netType;
        }

        NetworkInfo.State mobileState = mobileInfo.getState();
        if (mobileState == NetworkInfo.State.CONNECTED
                || mobileState == NetworkInfo.State.CONNECTING) {
            netType = NET_TYPE_MOBILE;
        }

        return netType;
    }

    /**
     * Simple check to see if the device has any Internet connection
     *
     * @param context Current Activity
     * @return true if has at least one connection
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context falls back to the application context, so callers without an activity can
        // still ask.
        if (null == context) {
            context = FNApplication.getContext();
        }

        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        // Only the active network is checked; isAvailable says whether a connection is possible,
        // not that one is established.
        return (netInfo != null && netInfo.isAvailable());
    }

    /**
     * Returns a query string that starts with "?", meant for appending to a URL with no query of
     * its own. For example:
     * "?th5_token=t&th5_islogin=1&th5_siteid=c&th5_sitename=n&th5_cartNum=3". The site id and
     * site name are URL-encoded; the other values are appended as they are.
     */
    public static String buildH5Params(Context context) {
        StringBuffer data = new StringBuffer();

        data.append("?th5_token=");
        // The token is appended unencoded; a null token becomes the text "null".
        data.append(FNApplication.getInstance().getAccountInfo().token);

        data.append("&th5_islogin=");
        if (FNApplication.getInstance().getAccountInfo().isLogin()) {
            data.append("1");
        } else {
            data.append("0");
        }

        data.append("&th5_siteid=");
        data.append(encodeParam(FNApplication.getInstance().getAccountInfo().cityCode));

        data.append("&th5_sitename=");
        data.append(encodeParam(FNApplication.getInstance().getAccountInfo().cityName));

        // The count is printed as a decimal integer, for example 3 gives "3".
        String strCartCounts = Integer.valueOf(CartManager.getInstance(context)
                .getCartNumber()).toString();
        if (!EmptyUtils.isEmpty(strCartCounts)) {
            data.append("&th5_cartNum=");
            data.append(strCartCounts);
        }
        return data.toString();
    }

    private static String encodeParam(Object value) {
        // String.valueOf turns null into "null" before encoding; spaces become '+', so "New Town"
        // gives "New+Town".
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    @SuppressWarnings("deprecation")
    public static void syncH5Cookies(Context context) {

        // Env codes 1, 2 and 5 select their own domain; 3 and any other code keep the default. The
        // leading dot lets the cookies apply to subdomains as well.
        int envType = FNConstants.ApiConfig.getEnvCode();
        String domain = ".shop.example";
        switch (envType) {
            case 1:
                domain = ".dev1.shop.example";
                break;
            case 2:
                domain = ".beta1.shop.example";
                break;
            case 3:
                domain = ".shop.example";
                break;
            case 5:
                domain = ".beta2.shop.example";
                break;
        }

        CookieManager cookieManager = CookieManager.getInstance();
        // Cookies are accepted before any are set, so the values below are stored.
        cookieManager.setAcceptCookie(true);

        String th5_token = "th5_token=" + FNApplication.getInstance().getAccountInfo().token;
        cookieManager.setCookie(domain, th5_token);

        String th5_islogin = "th5_islogin="
                + (FNApplication.getInstance().getAccountInfo().isLogin() ? "1" : "0");
        cookieManager.setCookie(domain, th5_islogin);

        String th5_siteid = "th5_siteid=" + FNApplication.getInstance().getAccountInfo().areaCode;
        cookieManager.setCookie(domain, th5_siteid);

        // Of these cookies, only the site name is URL-encoded. If encoding throws, that one cookie
        // is skipped and the rest are still set.
        try {
            String th5_sitename = "th5_sitename="
                    + URLEncoder.encode(FNApplication.getInstance().getAccountInfo().cityName,
                    "UTF-8");
            cookieManager.setCookie(domain, th5_sitename);
        } catch (Exception e) {
        }

        String strCartCounts = Integer.valueOf(CartManager.getInstance(context)
                .getCartNumber()).toString();
        String th5_cartNum = "th5_cartNum=" + strCartCounts;
        cookieManager.setCookie(domain, th5_cartNum);

        String th5_mem_guid = "th5_mem_guid=" + FNApplication.getInstance().getAccountInfo().uid;
        cookieManager.setCookie(domain, th5_mem_guid);

        String th5_stat_udid = "th5_stat_udid=" + Utils.getUUID();
        cookieManager.setCookie(domain, th5_stat_udid);

        String th5_view_size = "th5_view_size=" + DeviceInfo.getInstance().getScreenInfo("x");
        cookieManager.setCookie(domain, th5_view_size);

        String th5_rule = "th5_rule=" + Utils.getDensityBucket();
        cookieManager.setCookie(domain, th5_rule);

        String th5_addrId = "th5_addrId=" + AddressManager.getInstance().getAddrId();
        cookieManager.setCookie(domain, th5_addrId);

        String th5_channel = "th5_channel=" + FNConstants.ApiConfig.getChannelName();
        cookieManager.setCookie(domain, th5_channel);

        String th5_warehouse_code = "th5_warehouse_code="
                + LocationHelper.getInstance().getWarehouseCode();
        cookieManager.setCookie(domain, th5_warehouse_code);

        H5Track tarckData = new H5Track();
        // client_type is 2 when Utils.isRtChannel returns true and 1 otherwise; the bean is sent
        // as JSON in the cookie value.
        tarckData.client_type = Utils.isRtChannel(context) ? 2 : 1;
        String th5_stat_app = "th5_stat_app=" + JsonConverter.getInstance().toJson(tarckData);

        cookieManager.setCookie(domain, th5_stat_app);
        // The deprecated CookieSyncManager flushes the new cookies to storage, which is why the
        // method suppresses deprecation warnings.
        CookieSyncManager.getInstance().sync();
    }
}
