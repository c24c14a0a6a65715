/*
 * Static bridge methods that turn requests from web content into native screen launches. Each one
 * takes a Context or Activity and either builds an Intent carrying the extras the target screen
 * reads or calls that screen's own static starter. Most methods do nothing when given a null
 * context, but some use the activity without a check. Several gate on login first, through
 * FNApplication's account info or Utils.checkLoginOrRedirect. CONST_MAP is the only shared state
 * and is read only by the tracked detail launch, while WebFunction pairs each constant with a
 * fixed string.
 */
package com.calmebex.market.html5.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;

import com.calmebex.market.account.activity.ApplicableMerListActivity;
import com.calmebex.market.account.activity.CardCouponsRechargeNewActivity;
import com.calmebex.market.account.activity.ChangePayWordActivity;
import com.calmebex.market.account.activity.CouponQueryActivity;
import com.calmebex.market.account.activity.FavoriteActivity;
import com.calmebex.market.account.activity.RebuyActivity;
import com.calmebex.market.account.activity.RechargeableCardActivity;
import com.calmebex.market.account.activity.RemainderActivity;
import com.calmebex.market.account.activity.RemainderDetailActivity;
import com.calmebex.market.account.activity.ScoreQueryActivity;
import com.calmebex.market.account.activity.ShoppingCardActivity;
import com.calmebex.market.account.auth.activity.LoginActivity;
import com.calmebex.market.account.comment.activity.MeCommentListActivity;
import com.calmebex.market.account.message.activity.MessageCenterActivity;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.common.activity.BindPhoneActivity;
import com.calmebex.market.common.activity.BindPhoneNewActivity;
import com.calmebex.market.common.activity.HomeCitySelectActivity;
import com.calmebex.market.common.bean.newbean.ActivityData;
import com.calmebex.market.common.marketing.activity.MarketingActivity;
import com.calmebex.market.common.secKill.activity.SeckillActivity;
import com.calmebex.market.common.shake.activity.ShakeActivity;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.detail.activity.SpecificationActivity;
import com.calmebex.market.home.activity.ApplicationForPaymentActivity;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.home.activity.MainFastMatchActivity;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.html5.bean.SerializableMap;
import com.calmebex.market.order.activity.OrderDetailActivity;
import com.calmebex.market.order.activity.OrderListActivity;
import com.calmebex.market.order.activity.PackageDeliveryActivity;
import com.calmebex.market.order.activity.SubmitOrderActivity;
import com.calmebex.market.search.activity.SearchFastMatchListActivity;
import com.calmebex.market.search.activity.SearchListActivity;
import com.calmebex.market.shopcart.activity.CartActivity;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.MoumouHelper;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.rt.market.fresh.welcome.activity.WelcomeActivity;
import lib.core.util.AppContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WebView与Native Method的交互
 */
public class WebInterface {

    /**
     * Maps an act_seq value to the tab label used in tracking parameters; it is filled once in the
     * static block below and only read afterwards, by openMerchandiseDetailTracked.
     */
    private static final Map<String, String> CONST_MAP = new HashMap<>();

    static {
        // Keys are matched as exact strings, so "241" yields "mtab02", while an act_seq such as "
        // 241" or "243" finds no entry and tracking is skipped.
        CONST_MAP.put("240", "mtab01");
        CONST_MAP.put("241", "mtab02");
        CONST_MAP.put("242", "mtab03");
    }

    /**
     * Logged-in users go straight to the message center; otherwise LoginActivity is started for a
     * result with request code 1006, which the calling activity can match in onActivityResult. A
     * null activity does nothing.
     */
    public static void openMessageCenter(Activity activity) {
        if (activity != null) {
            if (FNApplication.getInstance().getAccountInfo().isLogin()) {
                MessageCenterActivity.start(activity);
            } else {
                activity.startActivityForResult(new Intent(activity, LoginActivity.class), 1006);
            }
        }
    }

    /**
     * The link is stored under "content" exactly as given, with no check for null or empty before
     * AppWebActivity starts.
     */
    public static void openAppWebPage(Context context, String link) {
        if (context != null) {
            Intent intent = new Intent(context, AppWebActivity.class);
            intent.putExtra("content", link);
            context.startActivity(intent);
        }
    }

    /**
     * Despite the parameter name, the value travels as the search "keywords" extra, not as a URL.
     */
    public static void openSearchList(Context context, String link) {
        if (context != null) {
            Intent intent = new Intent(context, SearchListActivity.class);
            intent.putExtra("keywords", link);
            context.startActivity(intent);
        }
    }

    public static void openSearchListWithMap(Context context, String keyWord, SerializableMap keyMap) {
        if (context != null) {
            Intent intent = new Intent(context, SearchListActivity.class);
            intent.putExtra("keywords", keyWord);
            // The map goes under the key "kyeMap", and the receiving screen has to read that same
            // string; SerializableMap is passed through putExtra as a Serializable value.
            intent.putExtra("kyeMap", keyMap);
            context.startActivity(intent);
        }
    }

    /**
     * Extra packing is left to SearchFastMatchListActivity; keyword and site sequence are
     * forwarded unchanged.
     */
    public static void openFastSearchList(Context context, String keyWord, String siSeq) {
        if (context != null) {
            SearchFastMatchListActivity.startWithKeywords(context, keyWord, siSeq);
        }
    }

    /**
     * Sends the "mproduct" track event only when data is non-null and its act_seq is mapped, then
     * always opens the detail page, so tracking never blocks navigation.
     */
    public static void openMerchandiseDetailTracked(Activity activity, String merSeq, ActivityData data, String mainSm, String prSeq, String subSeq) {
        if (activity != null) {

            if (data != null && CONST_MAP.containsKey(data.getAct_seq())) {
                ArrayMap<String, String> params = new ArrayMap<>();
                // The check above keeps act_seq among CONST_MAP's three keys, so the tab name used
                // here is never null.
                params.put(CONST_MAP.get(data.getAct_seq()), CONST_MAP.get(data.getAct_seq()));
                // A second pair joins "<tab>_merchandise" with the merchandise id, e.g. act_seq
                // "240" and merSeq "M1" give {mtab01=mtab01, mtab01_merchandise=M1}.
                params.put(CONST_MAP.get(data.getAct_seq()) + "_merchandise", merSeq);
                // The event id and parameters are set on this Track before TrackUtils.onTrack
                // receives it.
                Track track = new Track(Track.UM);
                track.setEventID("mproduct");
                track.setParam(params);
                TrackUtils.onTrack(track);
            }

            // data is handed on as received, null or unmapped included, so the detail screen sees
            // the same object the tracking check saw.
            MerDetailActivity.startWithSeckill(activity, merSeq, mainSm, prSeq, data, subSeq);
        }
    }

    /**
     * Unlike most methods here, there is no null guard; callers must pass a non-null activity,
     * since it builds the Intent directly.
     */
    public static void openMerchandiseDetail(Activity activity, String merSeq) {
        Intent intent = new Intent(activity, MerDetailActivity.class);
        intent.putExtra("merchandiseId", merSeq);
        MerDetailActivity.launchWithIntent(activity, intent);
    }

    public static void openMerchandiseDetailWithParams(Activity activity, String merSeq, String si_seq, String pr_seq,
                                                       String og_seq, String isPreSale, String preSaleStart) {

        // All six values are forwarded unchanged and in order to MerDetailActivity.startFromPush;
        // the activity is not checked for null.
        MerDetailActivity.startFromPush(activity, merSeq, si_seq, pr_seq, og_seq, isPreSale, preSaleStart);
    }

    public static void openSearchListBySi(Context context, String link) {
        if (context != null) {
            Intent intent = new Intent(context, SearchListActivity.class);
            // Same target as openSearchList, but the argument is carried as "si_seq" instead of as
            // keywords.
            intent.putExtra("si_seq", link);
            context.startActivity(intent);
        }
    }

    public static void openFastSearchByCategory(Context context, String link) {
        if (context != null) {
            // The literal "7" is passed as startFromBanner's third argument, after the category
            // link.
            SearchFastMatchListActivity.startFromBanner(context, link, "7");
        }
    }

    public static void openMainActivityRefresh(Context context, int imgRes) {
        if (context != null) {
            Intent intent = new Intent(context, MainActivity.class);
            // "flag" is fixed at 2 here and imgRes travels as "refresh"; openMainActivityFlag
            // instead puts its int argument into "flag" and sends no "refresh".
            intent.putExtra("flag", 2);
            intent.putExtra("refresh", imgRes);
            context.startActivity(intent);
        }
    }

    public static void openFastMatch(Activity activity, int defItemPosition) {
        if (activity != null) {
            // Opens MainFastMatchActivity through its launchHome entry, giving it only the
            // activity.
            MainFastMatchActivity.launchHome(activity);
        }
    }

    public static void openMarketingCampaign(Context context, String campSeq) {
        if (context != null) {
            Intent intent = new Intent(context, MarketingActivity.class);
            intent.putExtra("marketing_camp_seq", campSeq);
            context.startActivity(intent);
        }
    }

    /**
     * Sends the same "marketing_camp_seq" extra as openMarketingCampaign, but the launch goes
     * through MarketingActivity.startFastActivity instead of a plain startActivity.
     */
    public static void openMarketingCampaignFromActivity(Activity activity, String campSeq) {
        if (activity != null) {
            Intent intent = new Intent(activity, MarketingActivity.class);
            intent.putExtra("marketing_camp_seq", campSeq);
            MarketingActivity.startFastActivity(activity, intent);
        }
    }

    public static void openShake(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, ShakeActivity.class));
        }
    }

    public static void openEmptyWebPage(Context context) {
        if (context != null) {
            // No extras are set, so AppWebActivity starts without any "content" value.
            context.startActivity(new Intent(context, AppWebActivity.class));
        }
    }

    /**
     * The cast requires the context to be an Activity; an application or service context would
     * throw ClassCastException. The result comes back with request code 1001.
     */
    public static void openCitySelect(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, HomeCitySelectActivity.class);
            ((Activity) context).startActivityForResult(intent, 1001);
        }
    }

    public static void openSpecification(Context context, String sm_seqMain) {
        if (context != null) {
            Intent intent = new Intent(context, SpecificationActivity.class);
            intent.putExtra("sm_seqMain", sm_seqMain);
            // As in openCitySelect, the context must really be an Activity because of the cast
            // before launchWithIntent.
            SpecificationActivity.launchWithIntent((Activity) context, intent);
        }
    }

    public static void openFastSpecification(Context context, String sm_seqMain) {
        if (context != null) {
            Intent intent = new Intent(context, SpecificationActivity.class);
            intent.putExtra("sm_seqMain", sm_seqMain);
            // This "isFast" extra set to true is the only difference from openSpecification.
            intent.putExtra("isFast", true);
            SpecificationActivity.launchWithIntent((Activity) context, intent);
        }
    }

    /**
     * Logged-in users get AppWebActivity with the URL as "content"; otherwise LoginActivity
     * receives the same URL under "url", so it is carried through the login screen.
     */
    public static void openWebPageAfterLogin(Context context, String url) {
        if (context != null) {
            if (FNApplication.getInstance().getAccountInfo().isLogin()) {
                // The component only needs the package, so building the Intent from the
                // application context works; the start itself still uses the caller's context.
                Intent intent = new Intent(FNApplication.getContext(), AppWebActivity.class);
                intent.putExtra("content", url);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("url", url);
                context.startActivity(intent);
            }
        }
    }

    public static void openCart(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, CartActivity.class));
        }
    }

    public static void openFastMatchByTab(Activity activity) {
        if (activity != null) {
            // Goes through MainFastMatchActivity.launchCart, not CartActivity as openCart does.
            MainFastMatchActivity.launchCart(activity);
        }
    }

    public static void openMainActivityFlag(Context context, int imgRes) {
        if (context != null) {
            Intent intent = new Intent(context, MainActivity.class);
            // The int argument is written straight into "flag"; openMainActivityFlag(ctx, 2) sets
            // the same flag as openMainActivityRefresh but sends no "refresh" extra.
            intent.putExtra("flag", imgRes);
            context.startActivity(intent);
        }
    }

    public static void openRebuy(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, RebuyActivity.class));
        }
    }

    public static void openFavorites(Context context) {
        if (context != null) {
            FavoriteActivity.start(context, 0);
        }
    }

    public static void openBindPhone(final Context context) {
        if (context != null) {
            // Nothing further happens unless Utils.checkLoginOrRedirect returns true; context is
            // final so the anonymous callback below can use it.
            if (Utils.checkLoginOrRedirect(context)) {
                // checkPasswordSet reports through this callback: a user with a password goes to
                // BindPhoneNewActivity, one without goes to BindPhoneActivity, and both launches
                // send typePhoneBind 0.
                Utils.checkPasswordSet(context, new Utils.PasswordCheckCallback() {
                    // onBegin, onSuccess and onFail are empty here, so no loading dialog is shown,
                    // unlike in openApplicationForPayment.
                    @Override
                    public void onBegin() {

                    }

                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFail() {

                    }

                    @Override
                    public void onHasPassword() {
                        Intent intent = new Intent(context, BindPhoneNewActivity.class);
                        intent.putExtra("typePhoneBind", 0);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onNoPassword() {
                        Intent intent = new Intent(context, BindPhoneActivity.class);
                        intent.putExtra("typePhoneBind", 0);
                        context.startActivity(intent);
                    }
                });
            }
        }
    }

    public static void openOrderDetail(Activity context, String subOrderId) {
        if (context != null) {
            OrderDetailActivity.startWithOrder(context, subOrderId);
        }
    }

    public static void openOrderDetailAlt(Activity context, String subOrderId) {
        if (context != null) {
            // Same subOrderId as openOrderDetail, but it goes through
            // OrderDetailActivity.startFastWithOrder.
            OrderDetailActivity.startFastWithOrder(context, subOrderId);
        }
    }

    /**
     * Starts nothing: it hands "orderId" back as RESULT_OK data to whichever activity started this
     * one for a result, then closes the current screen; the OrderDetailActivity component only
     * rides along in that data.
     */
    public static void returnToOrderDetail(Activity context, String subOrderId) {
        if (context != null){
            Intent intent = new Intent(context, OrderDetailActivity.class);
            intent.putExtra("orderId", subOrderId);
            // The result is set before finish so it is in place when the activity closes and the
            // caller receives it.
            context.setResult(Activity.RESULT_OK, intent);
            context.finish();
        }
    }

    public static void returnToOrderDetailFast(Activity context, String subOrderId) {
        if (context != null){
            Intent intent = new Intent(context, OrderDetailActivity.class);
            intent.putExtra("orderId", subOrderId);
            // Beyond returnToOrderDetail, both "fast" and "operateAsFast" are set to true.
            intent.putExtra("fast", true);
            intent.putExtra("operateAsFast", true);
            context.setResult(Activity.RESULT_OK, intent);
            context.finish();
        }
    }

    public static void openSubmitOrder(Activity activity, int is_fresh, int fullreduce, String group_id, String act_id, String merchant_id) {
        if (activity != null) {
            Intent intent = new Intent(activity, SubmitOrderActivity.class);
            // Parameter names and extra keys differ: is_fresh is sent as "isOverseas" and
            // fullreduce as "is_seperate", and the receiver reads the extra keys.
            intent.putExtra("isOverseas", is_fresh);
            intent.putExtra("is_seperate", fullreduce);
            intent.putExtra("group_id", group_id);
            intent.putExtra("act_id", act_id);
            intent.putExtra("merchant_id", merchant_id);
            activity.startActivity(intent);
        }
    }

    public static void openOrderList(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, OrderListActivity.class);
            // Sets "init_type" to 0, whereas openGroupOrderList sets "isGroup" and leaves
            // init_type unset.
            intent.putExtra("init_type", 0);
            context.startActivity(intent);
        }
    }

    public static void openGroupOrderList(Context context, int orderStatus) {
        if (context != null) {
            Intent intent = new Intent(context, OrderListActivity.class);
            // orderStatus is stored under the "isGroup" key.
            intent.putExtra("isGroup", orderStatus);
            context.startActivity(intent);
        }
    }

    public static void openFastMainDefault(Activity activity) {
        if (activity != null){
            // Index 0 with a null third argument; openFastMainWithTab passes the caller's index
            // instead.
            MainFastMatchActivity.startWithIndex(activity, 0, null);
        }
    }

    public static void openFastMainWithTab(Activity activity, int tabIndex) {
        if (activity != null){
            MainFastMatchActivity.startWithIndex(activity, tabIndex, null);
        }
    }

    public static void openCardRecharge(Context context, int chargeType) {
        if (context != null) {
            // The context must be an Activity because of the cast before launch.
            CardCouponsRechargeNewActivity.launch((Activity) context);
        }
    }

    public static void openShoppingCard(Context context) {
        if(context != null) {
            // The cast makes an Activity context a precondition here as well.
            ShoppingCardActivity.start((Activity)context);
        }
    }

    public static void openCouponQuery(Context context, int isPreSale) {
        if (context != null) {
            // All four coupon-query entry points funnel into openCouponQueryPage, which performs
            // the Activity cast and the launch.
            openCouponQueryPage(context);
        }
    }

    public static void openCouponQueryDefault(Context context) {
        if (context != null) {
            openCouponQueryPage(context);
        }
    }

    public static void openCouponQueryAlt(Context context, int isPreSale) {
        if (context != null) {
            openCouponQueryPage(context);
        }
    }

    public static void openCouponQueryAltTwo(Context context, int isPreSale) {
        if (context != null) {
            openCouponQueryPage(context);
        }
    }

    public static void openCouponQueryPage(Context context) {
        if (context != null) {
            // The only launch of CouponQueryActivity in this class; the context must be an
            // Activity.
            CouponQueryActivity.launch((Activity)context);
        }
    }

    public static void openMyComments(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, MeCommentListActivity.class));
        }
    }

    public static void openRemainderDetail(Context context, String btaSeq) {
        if (context != null) {
            Intent intent = new Intent(context, RemainderDetailActivity.class);
            intent.putExtra("btaSeq", btaSeq);
            // "fromH5" is set to true alongside btaSeq.
            intent.putExtra("fromH5", true);
            context.startActivity(intent);
        }
    }

    public static void openChangePayPassword(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, ChangePayWordActivity.class));
        }
    }

    public static void openScoreQuery(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, ScoreQueryActivity.class));
        }
    }

    public static void openApplicableMerList(Context context, String merchantId, int isPreSale, String prSeq) {
        if (context != null) {
            // isPreSale becomes a string through concatenation, e.g. 1 becomes "1", and it is
            // passed last, after prSeq, which differs from this method's parameter order.
            ApplicableMerListActivity.startForSelf((Activity)context, merchantId, prSeq, "" + isPreSale);
        }
    }

    public static void openApplicableMerListWithItems(Context context, String merchantId, String itemPrice, List<Object> specialItem, String prSeq) {
        if (context != null) {
            // The order changes on the way through: prSeq is moved ahead of itemPrice and
            // specialItem.
            ApplicableMerListActivity.startForCoupon((Activity)context, merchantId, prSeq, itemPrice, specialItem);
        }
    }

    public static void openRechargeableCard(Activity activity) {
        // Passes an empty string as launchCallCost's second argument; the activity is not checked
        // for null.
        RechargeableCardActivity.launchCallCost(activity, "");
    }

    public static void openSeckill(Activity activity) {
        activity.startActivity(new Intent(activity, SeckillActivity.class));
    }

    public static void openUtilityPage(Activity activity, String serviceType) {
        // serviceType is handed to MoumouHelper.openUrl untouched.
        MoumouHelper.openUrl(activity, serviceType);
    }

    public static void openApplicationForPayment(final Activity activity) {
        if(Utils.checkLoginOrRedirect(activity)){
            // After the login check, checkUserPhone drives a loading dialog: onBegin shows it,
            // onSuccess and onFail dismiss it, and only onPhoneBound opens the payment application
            // screen.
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
                    ApplicationForPaymentActivity.launch(activity);
                }
            });
        }
    }

    public static void openScoreQueryFromActivity(Activity activity) {
        // Activity counterpart of openScoreQuery, without its null guard.
        activity.startActivity(new Intent(activity, ScoreQueryActivity.class));
    }

    public static void openRemainder(Activity activity) {
        // The activity must be non-null, as it is used directly.
        activity.startActivity(new Intent(activity, RemainderActivity.class));
    }

    public static void openOrderDetailWithIds(final Activity activity, String subOrderId, String promType) {
        // Both ids are forwarded unchanged to OrderDetailActivity.startWithSubOrder.
        OrderDetailActivity.startWithSubOrder(activity, subOrderId, promType);
    }

    public static void openCommentList(Activity activity, int isSpecilative, String subOrderId, String supplierId, String supplierName, int schemeId) {
        // Every branch opens MeCommentListActivity for result with request code 1. For example,
        // (0, "", ...) skips the first two branches and sends only INDEX_KEY 0, while (1, ...)
        // sends INDEX_KEY 1 whatever subOrderId holds.
        if (isSpecilative == 1) {
            Intent intent = new Intent(activity, MeCommentListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt(MeCommentListActivity.INDEX_KEY, 1);
            bundle.putString("sub_ordersId", subOrderId);
            bundle.putString("og_seq", supplierId);
            bundle.putString("supplierType", supplierName);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, 1);
        } else if (subOrderId != null && subOrderId.length() > 0) {
            Intent intent = new Intent(activity, MeCommentListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt(MeCommentListActivity.INDEX_KEY, 0);
            bundle.putString("sub_ordersId", subOrderId);
            bundle.putString("og_seq", supplierId);
            // "from" carries the caller's scheme id to the comment list.
            bundle.putInt("from", schemeId);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, 1);
        } else {
            Intent intent = new Intent(activity, MeCommentListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt(MeCommentListActivity.INDEX_KEY, 0);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, 1);
        }
    }

    public static void openPackageDelivery(Activity activity, String subOrderId, String supplierId, int promType) {
        // All four arguments go unchanged to PackageDeliveryActivity.start.
        PackageDeliveryActivity.start(activity, subOrderId, supplierId, promType);
    }

    public static void openWelcome(Context context){
        // The launch uses AppContext's application context rather than the caller's.
        Intent intent=new Intent(AppContext.getApplicationContext(), WelcomeActivity.class);
        // Required because the start comes from a non-Activity context; without this flag Android
        // refuses to start the activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getApplicationContext().startActivity(intent);
    }

    /**
     * Pairs each constant with a fixed string in value, and those strings differ from the constant
     * names, e.g. FUNC_SHAKE holds "GoShake" while FUN_GO_SHAKE holds "Shake"; code mapping
     * strings to constants has to compare value, not name().
     */
    public enum WebFunction {
        FUNC_OPEN_URL("OpenUrl"),
        FUNC_SEARCH_WITH_CATEGORY("GetSMbyCategory"),
        FUNC_GET_MERCHANDISE("GetMerchandise"),
        FUNC_SEARCH_WITH_KEY("GetSMbyKey"),
        FUNC_GO_HOME("GoHome"),
        FUNC_CAMP("Camp"),
        FUNC_SHAKE("GoShake"),
        FUN_LOGIN("Login"),
        FUN_GO_CART("GoCart"),
        FUN_GO_SHAKE("Shake"),
        FUN_SWITCH_SITEID_SITE_NAME("SwitchSiteidSiteName"),
        FUN_CHOOSE_STANDARD("ChooseStandard"),
        FUN_OPEN_PAGE("OpenPage"),
        FUN_GET_ORDER("GetOrder"),
        FUN_GET_ORDER_RETURN("GetOrderReturn"),
        FUN_GET_ORDER_RETURN_FAST("GetOrderReturnFast"),
        FUN_REMAINDER("ComeOutCrash"),
        FUN_CHANGE_PAY_PASSWORD("withdrawForgetPsd"),
        FUN_APPLYITEM("ApplyItem"),
        FUN_APPLYSCITEM("ApplyScItem"),
        FUN_GO_SCORE_LIST("GoScoreList"),
        /**
         * The fast variants repeat earlier strings with a "Fast" suffix, e.g. "GetSMbyCategory"
         * and "GetSMbyCategoryFast".
         */
        FUNC_SEARCH_WITH_CATEGORY_FAST("GetSMbyCategoryFast"),
        FUNC_SEARCH_WITH_KEY_FAST("GetSMbyKeyFast"),
        FUNC_GET_MERCHANDISE_FAST("GetMerchandiseFast"),
        FUNC_GO_HOME_FAST("GoHomeFast"),
        FUNC_CAMP_FAST("CampFast"),
        FUN_CHOOSE_STANDARD_FAST("ChooseStandardFast"),
        FUN_GO_CART_FAST("GoCartFast"),
        /**
         * "freshhome" is all lower case, unlike the other values, and string equality is
         * case-sensitive.
         */
        FUN_GO_FRESH_HOME("freshhome"),
        FUN_OPEN_PAGE_FAST("OpenPageFast"),
        FUN_GET_ORDER_FAST("GetOrderFast");

        public String value;

        WebFunction(String value) {
            this.value = value;
        }

    }
}
