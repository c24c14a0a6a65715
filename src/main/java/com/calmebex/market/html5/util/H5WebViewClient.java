/*
 * Turns navigation inside the app's hybrid web pages into native screen openings, and reports page
 * events to the hosting screen through a Handler. shouldOverrideUrlLoading parses each URL with
 * Utils.parseProtocolUrl. When the protocol is www2fn, it matches FunctionName case-insensitively
 * against WebInterface.WebFunction values, calls the matching WebInterface opener with values read
 * from Parameters, and consumes the load. tel: links go to the Handler as a dial message, and
 * other URLs get the default WebViewClient result. onPageStarted, onPageFinished and
 * onReceivedError post title, button, loading and error messages, all skipped when no Handler was
 * given.
 */
package com.calmebex.market.html5.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.request.FileCache;
import com.calmebex.market.common.bean.newbean.ActivityData;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.html5.bean.SerializableMap;
import com.calmebex.market.utils.EmptyUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class H5WebViewClient extends WebViewClient {
    /**
     * When false (the default), onPageFinished calls this class's stopLoading after each page,
     * posting the dismiss-loading message; set it true to leave the loading indicator as it is.
     */
    public boolean keepLoading;
    private Activity activity;
    /**
     * Receives every AppWebActivity MSG_* message sent from this class; it stays null with the
     * one-argument constructor, and then each message-sending step is skipped.
     */
    Handler uiHandler = null;
    /**
     * Reset and set on each open-page call; the case 12 phone-bind callback reads the field when
     * it fires, not the value it had when the request was made.
     */
    private int tabIndex;

    /**
     * Without a Handler, protocol URLs are still turned into native screens, but no title, error,
     * dial or loading messages are posted.
     */
    public H5WebViewClient(Activity activity) {
        this.activity = activity;
    }

    public H5WebViewClient(Activity activity, Handler mHandler) {
        this.activity = activity;
        uiHandler = mHandler;
    }

    /**
     * Returns true to consume the URL so the WebView does not load it, and false to let it load.
     * Every www2fn protocol URL and every tel: URL is consumed.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean flag = false;
        //Hybrid回调，如果存在指定的协议头，则拦截处理。如果想使默认行为有效（比如不拦截，用于拨打电话、发邮件等） 则应该直接return false;
        if (Utils.isEmpty(url)) {
            // An empty URL gets the default WebViewClient decision.
            flag = super.shouldOverrideUrlLoading(view, url);
        } else {
            // These return-order result pages make the host finish on back. Processing continues
            // afterwards, so the page itself still loads normally.
            if(url.contains("my/return_order/whole_complete.html") ||
               url.contains("my/return_order/ziying_complete.html") ||
               url.contains("my/return_order/ziying_progress.html") ||
               url.contains("my/return_order/mall_complete.html") ||
               url.contains("my/return_order/mall_progress.html")){
                if (uiHandler != null) {
                    uiHandler.obtainMessage(AppWebActivity.MSG_FINISH_ON_BACK, null).sendToTarget();
                }
            }

            // A null map means the URL is not in protocol form; it then skips straight to the tel:
            // check below.
            HashMap<String, Object> map = Utils.parseProtocolUrl(url);


            if (map != null) {
                String protocol = (String) map.get("Protocol");
                if (protocol != null && protocol.equalsIgnoreCase("www2fn")) {
                    // A www2fn URL must carry a FunctionName, since each branch below calls
                    // equalsIgnoreCase on it directly.
                    String func = (String) map.get("FunctionName");
                    // Parameters may be null. Branches that test params inside their else-if
                    // condition fall through when it is null. For example, FUNC_OPEN_URL with no
                    // parameters matches nothing else and reaches the final else, which opens the
                    // main screen with refresh 0.
                    HashMap<String, Object> params = (HashMap<String, Object>) map.get("Parameters");

                    if (func.equalsIgnoreCase(WebInterface.WebFunction.FUNC_SEARCH_WITH_CATEGORY.value)) {//普通分类搜索
                        if (params != null) {
                            String si_seq = (String) params.get("si_seq");
                            WebInterface.openSearchListBySi(activity, si_seq);
                        }

                    } else if (func.equalsIgnoreCase(WebInterface.WebFunction.FUNC_SEARCH_WITH_CATEGORY_FAST.value)) {//闪购分类搜索
                        if (params != null) {
                            String si_seq = (String) params.get("si_seq");
                            WebInterface.openFastSearchByCategory(activity, si_seq);
                        }

                    } else if (func.equalsIgnoreCase(WebInterface.WebFunction.FUNC_GET_MERCHANDISE.value)) {//打开普通、特卖商品详情页面
                        if (params != null) {
                            String areaMap = (String) params.get("area_map");
                            String sendType = (String) params.get("send_type");
                            // The region-specific detail page is used only when both area_map and
                            // send_type are non-empty; otherwise the tracked variant is opened,
                            // with optional flash-sale data.
                            if (!Utils.isEmpty(areaMap) && !Utils.isEmpty(sendType)) {
                                WebInterface.openMerchandiseDetailWithParams(activity, (String) params.get("sm_seq"),
                                        sendType, areaMap,
                                        (String) params.get("provinceName"),
                                        (String) params.get("cityName"),
                                        (String) params.get("areaName"));
                            } else {
                                String seckill = (String) params.get("seckill");
                                ActivityData activityData = null;
                                if (!EmptyUtils.isEmpty(seckill)) {
                                    // The seckill parameter holds JSON that is converted into an
                                    // ActivityData for the detail page; when it is empty, null is
                                    // passed.
                                    activityData = JsonConverter.getInstance().fromJson(seckill, ActivityData.class);
                                }

                                WebInterface.openMerchandiseDetailTracked(activity, (String) params.get("sm_seq"),
                                        activityData,
                                        (String) params.get("detailfrom"),
                                        (String) params.get("score_center"),
                                        (String) params.get("location"));
                            }

                        }

                    } else if (func.equalsIgnoreCase(WebInterface.WebFunction.FUNC_GET_MERCHANDISE_FAST.value)) {//打开闪购商品详情页面
                        if (params != null) {
                            WebInterface.openMerchandiseDetail(activity, (String) params.get("sm_seq"));

                        }

                    } else if (func.equalsIgnoreCase(WebInterface.WebFunction.FUNC_SEARCH_WITH_KEY.value)) {//关键字、品牌搜索
                        if (params != null) {
                            // The whole parameter map is wrapped and passed on, so the search
                            // screen receives every filter in the URL, not just the keywords.
                            SerializableMap urlParams = new SerializableMap();
                            urlParams.setMap((Map) params);
                            String key = (String) params.get("keywords");
                            WebInterface.openSearchListWithMap(activity, key, urlParams);
                        }
                    } else if (func.equalsIgnoreCase(WebInterface.WebFunction.FUNC_SEARCH_WITH_KEY_FAST.value)) {//关键字搜索(闪购)
                        if (params != null) {
                            String key = (String) params.get("keywords");
                            WebInterface.openFastSearchList(activity, key, "3");
                        }

                    } else if (func.equalsIgnoreCase(WebInterface.WebFunction.FUNC_OPEN_URL.value) && params != null) {//打开url
                        String targetUrl = (String) params.get("url");
                        // Only targets starting with "http" (which includes https) are opened; any
                        // other target is ignored, and the protocol URL is still consumed.
                        if (targetUrl != null && !targetUrl.equals("") && targetUrl.startsWith("http")) {
                            // With a WebView the target replaces the current page; without one it
                            // is opened in a new app web page.
                            if (view == null) {
                                WebInterface.openAppWebPage(activity, targetUrl);
                            } else {
                                view.loadUrl(targetUrl);
                            }
                        }

                    } else if (func.equalsIgnoreCase(WebInterface.WebFunction.FUNC_GO_HOME.value) && params != null) {//跳转主界面
                        int refresh = 0;
                        String re = (String) params.get("refresh");
                        if (!Utils.isEmpty(re)) {
                            // The refresh value must be a decimal integer string, because
                            // Integer.valueOf throws on anything else; when absent it stays 0.
                            refresh = Integer.valueOf(re);
                        }
                        WebInterface.openMainActivityRefresh(activity, refresh);

                    } else if (func.equalsIgnoreCase(WebInterface.WebFunction.FUNC_GO_HOME_FAST.value) && params != null) {//跳转主界面（闪购）
                        int refresh = 0;
                        String re = (String) params.get("refresh");
                        if (!Utils.isEmpty(re)) {
                            refresh = Integer.valueOf(re);
                        }
                        WebInterface.openFastMatch(activity, refresh);
                    } else if (func.equalsIgnoreCase(WebInterface.WebFunction.FUN_GO_FRESH_HOME.value)) {//跳转到生鲜首页
                        WebInterface.openWelcome(activity);
                    } else if (func.equalsIgnoreCase(WebInterface.WebFunction.FUNC_CAMP.value) && params != null) {//打开营销活动
                        WebInterface.openMarketingCampaign(activity, (String) params.get("campSeq"));

                    } else if (func.equalsIgnoreCase(WebInterface.WebFunction.FUNC_CAMP_FAST.value) && params != null) {//打开营销活动(非活动页进入)
                        WebInterface.openMarketingCampaignFromActivity(activity, (String) params.get("campSeq"));

                    } else if (func.equalsIgnoreCase(WebInterface.WebFunction.FUN_GO_SCORE_LIST.value)) {//跳转到积分查询界面
                        WebInterface.openScoreQuery(activity);

                    } else if (func.equalsIgnoreCase(WebInterface.WebFunction.FUNC_SHAKE.value)) {//打开摇 一摇
                        WebInterface.openShake(activity);

                    } else if (func.equalsIgnoreCase(WebInterface.WebFunction.FUN_LOGIN.value) && params != null) {//跳转到登录界面
                        WebInterface.openWebPageAfterLogin(activity, (String) params.get("url"));

                    } else if (func.equalsIgnoreCase(WebInterface.WebFunction.FUN_SWITCH_SITEID_SITE_NAME.value)) {//跳转到城市选择界面
                        WebInterface.openCitySelect(activity);

                    } else if (func.equalsIgnoreCase(WebInterface.WebFunction.FUN_CHOOSE_STANDARD.value)) {//跳转到商品规格选择界面
                        if (params != null) {
                            WebInterface.openSpecification(activity, (String) params.get("sm_seq"));
                        }

                    } else if (func.equalsIgnoreCase(WebInterface.WebFunction.FUN_CHOOSE_STANDARD_FAST.value)) {//跳转到商品规格选择界面(闪购)
                        if (params != null) {
                            WebInterface.openFastSpecification(activity, (String) params.get("sm_seq"));
                        }

                    } else if (func.equalsIgnoreCase(WebInterface.WebFunction.FUN_GO_CART.value)) {//跳转到购物车界面
                        WebInterface.openCart(activity);
                    } else if (func.equalsIgnoreCase(WebInterface.WebFunction.FUN_GO_CART_FAST.value)) {//跳转到购物车界面(闪购)
                        WebInterface.openFastMatchByTab(activity);
                    } else if (func.equalsIgnoreCase(WebInterface.WebFunction.FUN_GO_SHAKE.value)) { //跳转到摇一摇界面
                        WebInterface.openShake(activity);

                    } else if (func.equalsIgnoreCase(WebInterface.WebFunction.FUN_GET_ORDER.value)) {//打开订单详情
                        if (params != null) {
                            WebInterface.openOrderDetail(activity, (String) params.get("id"));
                        }

                    } else if (func.equalsIgnoreCase(WebInterface.WebFunction.FUN_GET_ORDER_FAST.value)) { //打开订单详情（特卖）
                        if (params != null) {
                            WebInterface.openOrderDetailAlt(activity, (String) params.get("id"));
                        }
                    } else if (func.equalsIgnoreCase(WebInterface.WebFunction.FUN_GET_ORDER_RETURN.value)) {//打开退单详情
                        if (params != null) {
                            WebInterface.returnToOrderDetail(activity, (String) params.get("id"));
                        }
                    } else if (func.equalsIgnoreCase(WebInterface.WebFunction.FUN_GET_ORDER_RETURN_FAST.value)) {//打开退单详情（特卖）
                        if (params != null) {
                            WebInterface.returnToOrderDetailFast(activity, (String) params.get("id"));
                        }
                    } else if (func.equalsIgnoreCase(WebInterface.WebFunction.FUN_REMAINDER.value)) {//打开余额管理界面
                        if (params != null) {
                            WebInterface.openRemainderDetail(activity, (String) params.get("btSeq"));
                        }
                    } else if (func.equalsIgnoreCase(WebInterface.WebFunction.FUN_CHANGE_PAY_PASSWORD.value)) {//打开修改支付密码界面
                        if (params != null) {
                            WebInterface.openChangePayPassword(activity);
                        }
                    } else if (func.equalsIgnoreCase(WebInterface.WebFunction.FUN_OPEN_PAGE.value) && params != null) {//打开某个界面
                        // Reset to 0 on every open-page call, so a missing tabIndex never carries
                        // over from an earlier URL.
                        tabIndex = 0;
                        String tab_index = (String) params.get("tabIndex");
                        if (!Utils.isEmpty(tab_index)) {
                            tabIndex = Integer.valueOf(tab_index);
                        }
                        String id = (String) params.get("id");
                        // -1 when id is absent, which matches no case; nothing opens, but the URL
                        // is still consumed.
                        int num = -1;
                        if (!Utils.isEmpty(id)) {
                            num = Integer.valueOf(id);
                        }
                        // Maps page ids to native screens. For example, ids 1, 2, 3 and 4 open the
                        // main screen with flags 2, 4, 1 and 3 respectively.
                        switch (num) {
                            case 1:
                                WebInterface.openMainActivityFlag(activity, 2);
                                break;

                            case 2:
                                WebInterface.openMainActivityFlag(activity, 4);
                                break;

                            case 3:
                                WebInterface.openMainActivityFlag(activity, 1);
                                break;

                            case 4:
                                WebInterface.openMainActivityFlag(activity, 3);
                                break;

                            case 10:
                                WebInterface.openShake(activity);
                                break;

                            case 11:
                                // The order list opens only when checkLoginForResult(activity,
                                // 102) returns true.
                                if (Utils.checkLoginForResult(activity, 102)){
                                    String isGroup = (String) params.get("isGroup"); //是否是定时达
                                    // isGroup "1" opens the group order list. Any other non-empty
                                    // value, such as "0", reaches the break with nothing opened.
                                    // An empty isGroup opens the plain order list.
                                    if (!Utils.isEmpty(isGroup)) {
                                        int isGroupType = Integer.parseInt(isGroup);
                                        if (isGroupType == 1) {
                                            WebInterface.openGroupOrderList(activity, isGroupType);
                                        }
                                        break;
                                    } else {
                                        WebInterface.openOrderList(activity);
                                    }
                                }
                                break;
                            case 12://消费卡充值
                                // The recharge screen needs both a passing login check and a bound
                                // phone. checkUserPhone shows loading in onBegin, dismisses it on
                                // success or failure, and opens the recharge screen in
                                // onPhoneBound.
                                if (Utils.checkLoginForResult(activity, 102)) {
                                    Utils.checkUserPhone(activity, new Utils.PhoneBindCallback() {
                                        @Override
                                        public void onBegin() {
                                            ProgressDialogUtils.showLoading(activity);
                                        }

                                        @Override
                                        public void onSuccess() {
                                            ProgressDialogUtils.dismiss();
                                        }

                                        @Override
                                        public void onFail() {
                                            ProgressDialogUtils.dismiss();
                                        }

                                        @Override
                                        public void onPhoneBound() {
                                            WebInterface.openCardRecharge(activity, tabIndex);
                                        }
                                    });
                                }
                                break;
                            case 18:    //打开消费卡包
                                WebInterface.openShoppingCard(activity);
                                break;
                            // Ids 13 and 16 both open the same flash-sale screen.
                            case 13://打开一元秒杀
                            case 16:    //打开一元秒杀
                                WebInterface.openSeckill(activity);

                                break;

                            // Opens without a login check, using the current tabIndex.
                            case 19://打开优惠券
                                //不需要登录的券
                                WebInterface.openCouponQuery(activity, tabIndex);
                                break;

                            case 201: //弹出分组菜单框
                                // Same isGroup rule as case 11: "1" opens the group tab, other
                                // non-empty values open nothing, and an empty value opens the
                                // default screen.
                                if (Utils.checkLoginForResult(activity, 102)) {
                                    String isGroup = (String) params.get("isGroup"); //是否是定时达
                                    if (!Utils.isEmpty(isGroup)) {
                                        int isGroupType = Integer.parseInt(isGroup);
                                        if (isGroupType == 1) {
                                            WebInterface.openFastMainWithTab(activity, isGroupType);
                                        }
                                        break;
                                    } else {
                                        WebInterface.openFastMainDefault(activity);
                                    }
                                }

                                break;

                            case 20: //进入优惠券
                                WebInterface.openCouponQueryDefault(activity);
                                break;

                            case 21: //进入优惠券
                                // 需要登录的券
                                if (Utils.checkLoginForResult(activity, 1003)) {
                                    WebInterface.openCouponQueryAlt(activity, tabIndex);
                                }
                                break;

                            case 22: //进入全部优惠券
                                WebInterface.openCouponQueryAltTwo(activity, tabIndex);
                                break;

                            case 14://商品再次购买
                                if (Utils.checkLoginForResult(activity, 102)){
                                    WebInterface.openRebuy(activity);
                                }
                                break;

                            case 15://我的收藏
                                if (Utils.checkLoginForResult(activity, 102)) {
                                    WebInterface.openFavorites(activity);
                                }
                                break;

                            case 25://支付生成订单
                            // Ids 25 and 202 share this path. is_overseas and is_seperate default
                            // to 0 when absent and must otherwise be integer strings.
                            case 202:
                                int is_overseas = 0;
                                String is_overseas_R = (String) params.get("is_overseas");
                                if (!Utils.isEmpty(is_overseas_R)) {
                                    is_overseas = Integer.parseInt(is_overseas_R);
                                }

                                int is_seperate = 0;
                                String is_seperate_R = (String) params.get("is_seperate");
                                if (!Utils.isEmpty(is_seperate_R)) {
                                    is_seperate = Integer.parseInt(is_seperate_R);
                                }
                                WebInterface.openSubmitOrder(activity, is_overseas, is_seperate,
                                        (String) params.get("group_id"),
                                        (String) params.get("act_id"),
                                        (String) params.get("merchant_id"));
                                break;

                            case 26://绑定手机
                                WebInterface.openBindPhone(activity);
                                break;

                            case 27://我的评论列表
                                WebInterface.openMyComments(activity);
                                break;

                            case 28://充值取现
                                WebInterface.openRechargeableCard(activity);
                                break;
                            case 29: //消息中心
                                WebInterface.openMessageCenter(activity);
                                break;
                            case 30://跳转到其他功能
                            {
                                // Reads Parameters again from the parsed map (the same object as
                                // params) and opens the utility page only when its "params" entry
                                // is non-empty.
                                Object obj = map.get("Parameters");
                                if (obj != null && obj instanceof HashMap) {
                                    String title = ((HashMap<String, String>) obj).get("params");
                                    if (!Utils.isEmpty(title)) {
                                        WebInterface.openUtilityPage(activity, title);
                                    }
                                }
                            }
                            break;
                            case 31: //申请支付宝付款
                                WebInterface.openApplicationForPayment(activity);
                                break;
                            case 32:
                                WebInterface.openScoreQueryFromActivity(activity);
                                break;

                            case 33:
                                WebInterface.openRemainder(activity);
                                break;
                            case 34:
                                WebInterface.openOrderDetailWithIds(activity, (String) params.get("orderId"),
                                        (String) params.get("subOrdersId"));
                                break;
                            case 35:
                                // from defaults to 0; the comment list also receives the current
                                // tabIndex.
                                int from_comment = 0;
                                String from_comment_R = (String) params.get("from");
                                if (!Utils.isEmpty(from_comment_R)) {
                                    from_comment = Integer.parseInt(from_comment_R);
                                }
                                WebInterface.openCommentList(activity, tabIndex,
                                        (String) params.get("subOrdersId"),
                                        (String) params.get("ogSeq"),
                                        (String) params.get("supplierType"),
                                        from_comment);
                                break;

                            case 36:
                                String dsNo = (String) params.get("dsNo");
                                int ds_no = 0;
                                if (!Utils.isEmpty(dsNo)) {
                                    // dsNo defaults to 0 when absent.
                                    ds_no = Integer.valueOf(dsNo);
                                }
                                WebInterface.openPackageDelivery(activity, (String) params.get("orderId"),
                                        (String) params.get("subOrdersId"),
                                        ds_no);
                                break;

                            default:
                                break;
                        }
                    } else if (func.equalsIgnoreCase(WebInterface.WebFunction.FUN_APPLYITEM.value)) {
                        if (params != null) {
                            String vtype = (String) params.get("vtype");
                            // The list opens only when vtype is present; va_seq and doorsill are
                            // passed as they are, null included.
                            if (!Utils.isEmpty(vtype)) {
                                WebInterface.openApplicableMerList(activity, (String) params.get("va_seq"), Integer.parseInt(vtype), (String) params.get("doorsill"));
                            }
                        }
                    } else if (func.equalsIgnoreCase(WebInterface.WebFunction.FUN_APPLYSCITEM.value)) { //进入分类品牌优惠券的适用商品列表
                        if (params != null) {
                            // Any exception while building arguments or opening the list is
                            // printed and not rethrown; the URL is still consumed.
                            try {
                                String brandIdsStr = (String) params.get("brandIds");
                                List<Object> brandIds = null;
                                if (brandIdsStr != null) {
                                    // Splits on commas into a fixed-size list, for example "12,34"
                                    // gives ["12","34"]; when brandIds is absent, null is passed.
                                    brandIds = Arrays.<Object>asList(brandIdsStr.split(","));
                                }
                                WebInterface.openApplicableMerListWithItems(activity,
                                        (String) params.get("va_seq"),
                                        (String) params.get("cates"),
                                        brandIds,
                                        (String) params.get("doorsill"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        //跳转主界面
                        WebInterface.openMainActivityRefresh(activity, 0);
                    }
                    // Reached for every www2fn URL, including unknown function names, which open
                    // the main screen with refresh 0 in the else branch.
                    return true;
                }

            }


            //电话拦截
            if (url.startsWith("tel:")) {
                // The full tel: URL is handed to the host for dialing. The load is consumed even
                // without a Handler, so the WebView never navigates to it.
                Message msg = new Message();
                msg.what = AppWebActivity.MSG_DIAL;
                msg.obj = url;
                if (uiHandler != null) {
                    uiHandler.sendMessage(msg);
                }
                flag = true;
            }
            //放在最后，留做缺失处理
            else if (view != null) {
                // With a null WebView the flag stays false.
                flag = super.shouldOverrideUrlLoading(view, url);
            }

        }
        return flag;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        // Only signals that an error occurred; the error code, description and failing URL are not
        // forwarded.
        if (uiHandler != null) {
            uiHandler.obtainMessage(AppWebActivity.MSG_SHOW_ERROR, null).sendToTarget();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (view != null && uiHandler != null) {
            String pageUrl = view.getUrl();
            String title = view.getTitle();
            if (pageUrl != null && pageUrl.equals(("http://" + title))) {
                title = "";
            }
            if (title != null && title.contains("http")) {
                title = "";
            }
            // Both messages carry the same cleaned title, which may be empty or null.
            uiHandler.obtainMessage(AppWebActivity.MSG_SET_TITLE_IF_NOT_EMPTY, title).sendToTarget();
            uiHandler.obtainMessage(AppWebActivity.MSG_CHECK_CHANNEL, title).sendToTarget();
        }

        // This calls this class's own stopLoading, which only posts the dismiss message; it does
        // not stop the WebView.
        if (!keepLoading) {
            this.stopLoading();
        }
        // The finished URL is stored in AppWebActivity's static field on every finish, with or
        // without a Handler.
        AppWebActivity.url = url;
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The same title cleanup as in onPageFinished runs before the title is posted and the
        // navigation buttons are shown.
        if (view != null && uiHandler != null) {
            String pageUrl = view.getUrl();
            String title = view.getTitle();
            if (pageUrl != null && pageUrl.equals(("http://" + title))) {
                title = "";
            }
            if (title != null && title.contains("http")) {
                title = "";
            }
            uiHandler.obtainMessage(AppWebActivity.MSG_SET_TITLE, title).sendToTarget();
            uiHandler.obtainMessage(AppWebActivity.MSG_SHOW_NAV_BUTTONS_SINGLE_ALT, null).sendToTarget();
        }
        // Posts the reset-page message with true; the second call stops nothing.
        this.startLoading();
        super.onPageStarted(view, url, favicon);
    }

    /**
     * Chooses a MIME type from the lowercased path extension. For example, "/a/B.JPEG" becomes
     * ".jpeg" and gives image/jpeg. URL.getFile keeps the query string, so "/x.png?v=1" matches no
     * extension and yields null, as does a malformed URL.
     */
    private WebResourceResponse loadImageResponse(String url) {
        WebResourceResponse response = null;
        try {
            URL imgURL = new URL(url);
            String file = imgURL.getFile();
            file = file.toLowerCase();
            if (!StringUtils2.getInstance().isEmpty(file)) {
                if (file.endsWith(".webp")) {
                    response = createImageResponse(url, "image/webp", ".webp");
                } else if (file.endsWith(".jpg") || file.endsWith(".jpeg")) {
                    response = createImageResponse(url, "image/jpeg", ".jpg");
                } else if (file.endsWith(".png")) {
                    response = createImageResponse(url, "image/png", ".png");
                } else if (file.endsWith(".gif")) {
                    response = createImageResponse(url, "image/gif", ".gif");
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } finally {

            return response;
        }


    }

    /**
     * Wraps the FileCache stream for the URL as a UTF-8 response; it returns null when no stream
     * is obtained or opening it throws.
     */
    private WebResourceResponse createImageResponse(String url, String mime, String suffix) {
        WebResourceResponse webResourceResponse = null;
        try {
            InputStream inputStream = FileCache.getInstance().openStream(url);
            if (!StringUtils2.getInstance().isNull(inputStream)) {
                webResourceResponse = new WebResourceResponse(mime, "UTF-8", inputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return webResourceResponse;
    }


    public void startLoading() {
        if (uiHandler != null) {
            uiHandler.obtainMessage(AppWebActivity.MSG_RESET_PAGE, true).sendToTarget();
        }
    }

    /**
     * Posts the dismiss-loading message with false, and returns true in every case.
     */
    public boolean stopLoading() {
        if (uiHandler != null) {
            uiHandler.obtainMessage(AppWebActivity.MSG_DISMISS_LOADING, false).sendToTarget();
        }
        return true;
    }

    /**
     * Unlike onReceivedError, no error message is posted to the Handler here.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Pages with certificate errors are never loaded
        handler.cancel();
    }
}
