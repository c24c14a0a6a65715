/*
 * Connects web pages to native code in two directions. Script calls callHandler, which looks up a
 * public method of this class by name and runs it only if it carries @JavascriptInterface. Link
 * loads go through handleUrl, which maps app-scheme URLs to activities and tel URLs to the dialer.
 * Page state sent from script (title, loading state) is stored in bridgeData and broadcast to
 * Observable observers with a TITLE_CHANGED or LOADING_STATE_CHANGED code. syncCookies copies
 * session, device and tracking values into the WebView cookie store for a host. The WebView passed
 * to the constructor is used only to run JavaScript callbacks.
 */
package com.rt.market.fresh.common.web;

import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.rt.market.fresh.account.activity.FrequentBuyActivity;
import com.rt.market.fresh.account.activity.LoginActivity;
import com.rt.market.fresh.account.activity.SetPayPwdActivity;
import com.rt.market.fresh.address.activity.DistributionScopeActivity;
import com.rt.market.fresh.application.AppConfig2;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.category.activity.FirstCategoryActivity;
import com.rt.market.fresh.category.bean.NewFirstCategory;
import com.rt.market.fresh.center.activity.BalanceDetailActivity;
import com.rt.market.fresh.center.activity.CouponActivity;
import com.rt.market.fresh.common.activity.FMWebActivity;
import com.rt.market.fresh.common.activity.WXShareActivity;
import com.rt.market.fresh.common.bean.FMBridgeBean;
import com.rt.market.fresh.common.bean.FMCookie;
import com.rt.market.fresh.detail.activity.DetailActivity;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.order.activity.OrderDetailActivity;
import com.rt.market.fresh.order.activity.OrderListActivity;
import com.rt.market.fresh.search.activity.FirstCategoryListActivity;
import com.rt.market.fresh.search.activity.MarketingActivity;
import com.rt.market.fresh.search.activity.SearchListActivity;
import com.rt.market.fresh.shopcart.activity.CartActivity;
import com.rt.market.fresh.track.TrackReporter;

import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Observable;

import lib.core.runtime.InstallationId;
import lib.core.runtime.PooledExecutor;
import lib.core.util.AppContext;
import com.torsano.lib.core.app.DeviceInfo;
import lib.core.util.PreferenceStore;
import lib.core.util.StringUtils2;

public class WebBridge extends Observable {
    public static final int TITLE_CHANGED = 1;
    public static final int LOADING_STATE_CHANGED = 2;
    /**
     * Chosen once when the class loads; handleUrl routes a URL only when its scheme equals this
     * exactly, case included.
     */
    private static final String SCHEME = AppConfig2.getInstance().isActogoApp() ? "actogo" : "fnfresh";
    private WebView webView;
    public FMBridgeBean bridgeData = new FMBridgeBean();
    /**
     * One-shot request that BridgeWebViewClient reads and resets on the next visited-history
     * update.
     */
    public boolean clearHistoryPending = false;

    /**
     * Without a WebView, JavaScript callbacks are skipped, but every other method still works.
     */
    public WebBridge() {
    }

    public WebBridge(WebView webView) {
        this.webView = webView;
    }

    /**
     * Lets script call a no-argument bridge method by name. For example, callHandler("getCookie",
     * "cb") runs getCookie, returns its JSON and queues cb(''). An empty name returns an empty
     * string. getMethod sees only public methods and throws NoSuchMethodException for an unknown
     * name, so that case, like any thrown exception, returns the exception message and fires no
     * callback.
     */
    @JavascriptInterface
    public String callHandler(String name, String callback) {
        String result = "";
        if (StringUtils2.isEmpty(name)) {
            return result;
        }
        try {
            Method method = this.getClass().getMethod(name);
            // The annotation check rejects public methods not marked for script, such as
            // clearCookies or inherited Observable methods like deleteObservers.
            if (method != null && method.isAnnotationPresent(JavascriptInterface.class)) {
                Object retObj = method.invoke(this);
                if (retObj != null) {
                    result = retObj.toString();
                }
                // The callback fires only after the method returns, and it receives an empty
                // string instead of the result; the result goes back as this method's return
                // value.
                callJsCallback(name, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = e.getMessage();
        }
        return result;
    }

    /**
     * Variant that takes a JSON payload. Empty data falls back to the no-argument lookup;
     * otherwise the named method must take one FMBridgeBean. For example, name "setTitle" with
     * data {"title":"Cart"} parses a bean whose title is Cart and calls setTitle with it.
     */
    @JavascriptInterface
    public String callHandler(String name, String data, String callback) {
        String result = "";
        if (StringUtils2.isEmpty(name)) {
            return result;
        } else if (StringUtils2.isEmpty(data)) {
            return callHandler(name, callback);
        }
        try {
            Method method = this.getClass().getMethod(name, FMBridgeBean.class);
            // An unannotated method returns an empty string with no callback; an unknown name
            // throws from getMethod and ends in the catch instead.
            if (method == null || !method.isAnnotationPresent(JavascriptInterface.class)) {
                return result;
            }
            // Malformed JSON throws here, and the exception message is returned.
            FMBridgeBean bean = JSON.parseObject(data, FMBridgeBean.class);
            Object retObj = method.invoke(this, bean);
            if (retObj != null) {
                result = retObj.toString();
            }
            callJsCallback(name, callback);
        } catch (Exception e) {
            e.printStackTrace();
            result = e.getMessage();
        }
        return result;
    }

    /**
     * Runs callback('') in the page. JavascriptInterface calls arrive off the main thread, and
     * WebView must be driven from the main thread, so loadUrl is posted there.
     */
    private void callJsCallback(String name, String callback) {
        if (webView != null) {
            final String javascript = "javascript:" + callback + "('');";
            PooledExecutor.getInstance().postToMainThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(javascript);
                }
            });
        }
    }

    /**
     * Observable ignores notifyObservers unless setChanged was called first. Observers receive the
     * int code boxed as the argument, on the calling thread; for script-driven calls, that is the
     * bridge thread and not the main thread.
     */
    private void notifyDataChanged(int type) {
        setChanged();
        notifyObservers(type);
    }


    public boolean handleUrl(String url) {
        boolean result = false;
        if (StringUtils2.isEmpty(url)) {
            return result;
        }
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (SCHEME.equals(scheme)) {
                result = dispatchAppUri(uri);
            } else if ("tel".equalsIgnoreCase(scheme)) {
                // tel links open the dialer with the number filled in instead of placing the call.
                // The application context is not an Activity, so NEW_TASK is required here and for
                // every activity this class starts.
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getApplicationContext().startActivity(intent);
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Routes by host, with parameters in the query string. Returns false only for an unknown host;
     * every known host returns true, even when a login redirect replaced the target page. The
     * intent variable declared in the first case is shared by all cases, since a switch body is
     * one scope.
     */
    private boolean dispatchAppUri(Uri uri) {
        boolean ret = true;
        switch (uri.getHost()) {
            case "homepage": // 首页
                Intent intent = new Intent(AppContext.getApplicationContext(), MainActivity.class);
                // Only a value that is present gets parsed. For example, isrefresh=1 puts
                // force_refresh 1, while a non-numeric value throws and stops the route.
                String isRefreshStr = uri.getQueryParameter("isrefresh");
                if (!StringUtils2.isEmpty(isRefreshStr)) {
                    int isRefresh = Integer.parseInt(isRefreshStr);
                    intent.putExtra("force_refresh", isRefresh);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getApplicationContext().startActivity(intent);
                break;
            case "productdetail": // 商品详情
                intent = new Intent(AppContext.getApplicationContext(), DetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("goodsNo", uri.getQueryParameter("smseq"));
                AppContext.getApplicationContext().startActivity(intent);
                break;
            case "search": // 商品搜索
                intent = SearchListActivity.buildKeywordIntent(AppContext.getApplicationContext(), uri.getQueryParameter("keyword"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getApplicationContext().startActivity(intent);
                break;
            case "category": // 一级目录
                String styleId = uri.getQueryParameter("styleid");
                // styleid 1 stores true and any other non-empty value stores false; with no
                // styleid, the saved setting stays as it is. The main screen then opens on tab
                // index 1.
                if (!StringUtils2.isEmpty(styleId)) {
                    PreferenceStore.getInstance().putBoolean("CATEGORY_TYPE", "1".equals(styleId));
                }
                intent = new Intent(AppContext.getApplicationContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("tab_index", 1);
                AppContext.getApplicationContext().startActivity(intent);
                break;
            case "shoppingcart": // 购物车
                intent = new Intent(AppContext.getApplicationContext(), CartActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getApplicationContext().startActivity(intent);
                break;
            case "marketingcampaign": // 营销活动落地页
                intent = new Intent(AppContext.getApplicationContext(), MarketingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("CAMP_SEQ", uri.getQueryParameter("campseq"));
                AppContext.getApplicationContext().startActivity(intent);
                break;
            case "firstlevellist": // 一级分类落地页
                String level = uri.getQueryParameter("level");
                // A missing level or level 1 opens the first-level list keyed by siname, siseq and
                // cateseq. Any other level, for example 3, opens the search list at that level
                // with gcseq.
                if (StringUtils2.isEmpty(level) || "1".equals(level)) {
                    intent = FirstCategoryListActivity.newIntent(AppContext.getApplicationContext(), 1, uri.getQueryParameter("siname"), uri.getQueryParameter("siseq"), uri.getQueryParameter("cateseq"));
                } else {
                    intent = SearchListActivity.buildCategoryIntent(AppContext.getApplicationContext(), Integer.parseInt(level), uri.getQueryParameter("gcseq"), uri.getQueryParameter("siseq"), uri.getQueryParameter("cateseq"));
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getApplicationContext().startActivity(intent);
                break;
            case "categorylist": // 一级分类页
                NewFirstCategory firstCategory = new NewFirstCategory();
                firstCategory.categorySeq = uri.getQueryParameter("categoryseq");
                firstCategory.categoryName = uri.getQueryParameter("categoryname");
                // type is required: a missing or non-numeric value throws, so no page opens and
                // handleUrl returns false.
                firstCategory.type = Integer.parseInt(uri.getQueryParameter("type"));
                intent = new Intent(AppContext.getApplicationContext(), FirstCategoryActivity.class);
                intent.putExtra("FIRST_CATEGORY", firstCategory);
                intent.putExtra("IS_FROM_CMS", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getApplicationContext().startActivity(intent);
                break;
            case "subcategorylist": // 下级分类落地页
                level = uri.getQueryParameter("level");
                // With no level, this route defaults to level 2, while firstlevellist treats a
                // missing level as 1.
                if (StringUtils2.isEmpty(level)) {
                    level = "2";
                }
                intent = SearchListActivity.buildCategoryIntent(AppContext.getApplicationContext(), Integer.parseInt(level), uri.getQueryParameter("gcseq"), uri.getQueryParameter("siseq"), uri.getQueryParameter("cateseq"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getApplicationContext().startActivity(intent);
                break;
            case "orderdetail": // 订单详情
                // When logged out, the login screen opens in place of the order page, and the
                // route still reports the URL as handled.
                if (!redirectToLoginIfNeeded()) {
                    intent = new Intent(AppContext.getApplicationContext(), OrderDetailActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("orderId", uri.getQueryParameter("orderid"));
                    AppContext.getApplicationContext().startActivity(intent);
                }
                break;
            case "oftenbuylist": // 常买清单
                if (!redirectToLoginIfNeeded()) {
                    intent = new Intent(AppContext.getApplicationContext(), FrequentBuyActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContext.getApplicationContext().startActivity(intent);
                }
                break;
            case "orderlist": // 订单列表
                if (!redirectToLoginIfNeeded()) {
                    intent = new Intent(AppContext.getApplicationContext(), OrderListActivity.class);
                    String type = uri.getQueryParameter("type");
                    if (!StringUtils2.isEmpty(type)) {
                        // A non-numeric type throws here, so the order list does not open.
                        intent.putExtra("type", Integer.parseInt(type));
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContext.getApplicationContext().startActivity(intent);
                }
                break;
            case "mycoupon": // 优惠券
                if (!redirectToLoginIfNeeded()) {
                    intent = new Intent(AppContext.getApplicationContext(), CouponActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContext.getApplicationContext().startActivity(intent);
                }
                break;
            case "individualcenter": // 个人中心
                intent = new Intent(AppContext.getApplicationContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("tab_index", 4);
                AppContext.getApplicationContext().startActivity(intent);
                break;
            case "openurl": // 页内打开
                intent = new Intent(AppContext.getApplicationContext(), FMWebActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("URL", uri.getQueryParameter("url"));
                AppContext.getApplicationContext().startActivity(intent);
                break;
            case "login": // 登录
                intent = new Intent(AppContext.getApplicationContext(), LoginActivity.class);
                intent.putExtra("REFRESHURL", uri.getQueryParameter("url"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getApplicationContext().startActivity(intent);
                break;
            case "modifypaypassword": // 修改支付密码
                intent = new Intent(AppContext.getApplicationContext(), SetPayPwdActivity.class);
                String type = uri.getQueryParameter("type");
                if (!StringUtils2.isEmpty(type)) {
                    intent.putExtra("type", Integer.parseInt(type));
                }
                // The same local then carries the phonenumber parameter, which is passed as
                // bindPhone even when absent, as null.
                type = uri.getQueryParameter("phonenumber");
                intent.putExtra("bindPhone", type);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getApplicationContext().startActivity(intent);
                break;
            case "balancedetail": // 余额详情
                if (!redirectToLoginIfNeeded()) {
                    intent = new Intent(AppContext.getApplicationContext(), BalanceDetailActivity.class);
                    intent.putExtra("btaSeq", uri.getQueryParameter("seq"));
                    intent.putExtra("fromWeb", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContext.getApplicationContext().startActivity(intent);
                }
                break;
            case "storemap": //配送范围
                intent = new Intent(AppContext.getApplicationContext(), DistributionScopeActivity.class);
                intent.putExtra("store_id", uri.getQueryParameter("storeid"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getApplicationContext().startActivity(intent);
                break;
            default:
                ret = false;
                break;
        }
        return ret;
    }

    /**
     * Writes thirteen cookies for the URL's host, each read from session, device or tracking state
     * at call time, then flushes them with CookieSyncManager. Values are appended as plain text,
     * for example yx_islogin=true or yx_isBuildin=1. Stored cookies don't follow later session
     * changes, so this must be called again for the page to see new values.
     */
    public void syncCookies(String url) {
        if (!StringUtils2.isEmpty(url)) {
            // falls back to the raw url when it cannot be parsed
            String host = url;
            try {
                host = new URI(url).getHost();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            if (StringUtils2.isEmpty(host)) {
                // A URL whose host comes out empty gets no cookies.
                return;
            }
            // Only the host is passed as the cookie URL, so the cookies apply to that host
            // whatever the path.
            CookieManager manager = CookieManager.getInstance();
            manager.setAcceptCookie(true);
            manager.setCookie(host, "AUTH_TOKEN=" + AppSession.getInstance().getAuthToken(null));
            manager.setCookie(host, "yx_guid=" + AppSession.getInstance().getGuid());
            manager.setCookie(host, "yx_username=" + AppSession.getInstance().getUserName());
            manager.setCookie(host, "yx_islogin=" + AppSession.getInstance().isLogin());
            manager.setCookie(host, "yx_storecode=" + AppSession.getInstance().loadShopInfo().shopId);
            manager.setCookie(host, "yx_deviceId=" + InstallationId.getAppID());
            manager.setCookie(host, "yx_version=" + AppContext.getInstance().getVersionName());
            manager.setCookie(host, "yx_session_id=" + TrackReporter.sessionId);
            manager.setCookie(host, "yx_ip=" + DeviceInfo.getInstance().getLocalIpAddress());
            manager.setCookie(host, "yx_gps=" + TrackReporter.getGps());
            manager.setCookie(host, "yx_network=" + DeviceInfo.getNetworkName());
            manager.setCookie(host, "yx_udid_first_time=" + TrackReporter.getFirstLaunchTime());
            manager.setCookie(host, "yx_isBuildin=" + (AppConfig2.getInstance().isBuiltIn() ? 1 : 0));
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Removes every cookie in the WebView store, not only those written by syncCookies, and
     * flushes the removal.
     */
    public void clearCookies() {
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        manager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Gives script a JSON object with six of the values that syncCookies writes. A new FMCookie is
     * built on each call, so the values are current.
     */
    @JavascriptInterface
    public String getCookie() {
        return JSON.toJSONString(new FMCookie());
    }

    /**
     * Reached through callHandler with a JSON payload; only the title is copied, and observers
     * receive TITLE_CHANGED.
     */
    @JavascriptInterface
    public void setTitle(FMBridgeBean bean) {
        bridgeData.title = bean.title;
        notifyDataChanged(TITLE_CHANGED);
    }

    /**
     * Only the state is copied; observers receive LOADING_STATE_CHANGED and read the new value
     * from bridgeData.
     */
    @JavascriptInterface
    public void setLoadingState(FMBridgeBean bean) {
        bridgeData.state = bean.state;
        notifyDataChanged(LOADING_STATE_CHANGED);
    }

    /**
     * Opens the share screen with the four share fields from the payload; a field missing from the
     * JSON is passed as a null extra.
     */
    @JavascriptInterface
    public void wechatShare(FMBridgeBean bean) {
        Intent intent = new Intent(AppContext.getApplicationContext(), WXShareActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", bean.shareContentUrl);
        intent.putExtra("imageSource", bean.shareImageUrl);
        intent.putExtra("title", bean.shareTitle);
        intent.putExtra("content", bean.shareContent);
        AppContext.getApplicationContext().startActivity(intent);
    }

    /**
     * Returns true when the user is logged out and a login flow has started, so callers skip their
     * target page. Built-in builds use the session's own login flow, and other builds open
     * LoginActivity. Both pass "oftenbuylist" as the origin tag for every calling route.
     */
    private boolean redirectToLoginIfNeeded() {
        boolean needRedirect = false;
        if (!AppSession.getInstance().isLogin()) {
            needRedirect = true;
            if (AppConfig2.getInstance().isBuiltIn()) {
                AppSession.getInstance().toLogin(AppContext.getApplicationContext(), "oftenbuylist", null);
            } else {
                Intent intent = new Intent(AppContext.getApplicationContext(), LoginActivity.class);
                intent.putExtra("fromWhere", "oftenbuylist");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getApplicationContext().startActivity(intent);
            }
        }
        return needRedirect;
    }
}
