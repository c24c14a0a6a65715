/*
 * Starts app screens on behalf of web content through static helpers. Each helper does nothing
 * when the `Context` is null; otherwise it builds an explicit `Intent`, adds extras and starts the
 * activity. `openMerchandiseDetail` also logs a tracking event for seckill activities listed in
 * `CONST_MAP`. `openWebPageWithLogin` diverts to the login screen when the account is not logged
 * in. `openCitySelect` needs an `Activity` to receive its result. The `WebFunction` enum pairs
 * constants with string names kept in `value`.
 */
package com.calmebex.market.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calmebex.market.application.BaseApplication;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.detail.activity.SpecificationActivity;
import com.calmebex.market.order.ui.OrderListActivity;
import com.calmebex.market.search.activity.SearchListActivity;
import com.calmebex.market.track.olds.TrackObject;
import com.calmebex.market.track.olds.TrackUtils;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.common.activity.CitySelectActivity;
import com.calmebex.market.ui.CouponAddActivity;
import com.calmebex.market.ui.CouponBuyQueryActivity;
import com.calmebex.market.ui.CouponCardQueryActivity;
import com.calmebex.market.ui.CouponDiYongQueryActivity;
import com.calmebex.market.ui.CouponShopRedQueryActivity;
import com.calmebex.market.ui.CouponYouhuiQueryActivity;
import com.calmebex.market.account.auth.activity.LoginActivity;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.account.activity.MyCollectActivity;
import com.calmebex.market.home.activity.PromotionalActivity;
import com.calmebex.market.account.activity.RebuyActivity;
import com.calmebex.market.common.shake.activity.ShakeActivity;
import com.calmebex.market.common.bean.newbean.ActivityData;

import java.util.HashMap;
import java.util.Map;

/** 对外公共的跳转 */
public class WebInterface {
    /**
     * Same three keys as the bridge's map; here it only decides whether and under which tag a
     * product open is tracked.
     */
    private static final Map<String, String> CONST_MAP = new HashMap<String, String>();

    static {
        CONST_MAP.put("240", "mtab01");
        CONST_MAP.put("241", "mtab02");
        CONST_MAP.put("242", "mtab03");
    }

    /* 打开搜索结果页 */
    public static void openSearchByKeywords(Context context, String keywords) {
        if (context != null) {
            Intent intent = new Intent(context, SearchListActivity.class);
            // The extra key is `keywords`; `openSearchListBySiSeq` opens the same screen with
            // `si_seq` instead.
            intent.putExtra("keywords", keywords);
            context.startActivity(intent);
        }
    }


    /**
     * 商详
     * 
     * @param seckill seckill不为空时 将记录本次行为
     */
    public static void openMerchandiseDetail(Context context, String sm_seqMain, final ActivityData seckill,
            String detailFrom) {
        if (context != null) {
            Intent intent = new Intent(context, MerDetailActivity.class);
            intent.putExtra("merchandiseId", sm_seqMain);
            // `fromType` `"7"` is also sent by `openSpecification` and `openMainHome`.
            intent.putExtra("fromType", "7");// 标识是由h5进入商详的
            intent.putExtra("detailFrom", detailFrom);

            if (seckill != null) {
                intent.putExtra("seckill", seckill);
            }

            // Tracking needs both a seckill and one of the three mapped activity sequences. For
            // act seq `"240"` and `sm_seqMain` `"123"`, event `"mproduct"` gets `mtab01` →
            // `mtab01` and `mtab01_merchandise` → `"123"`.
            if (seckill != null && CONST_MAP.containsKey(seckill.getAct_seq())) {
                // 埋点
                android.support.v4.util.ArrayMap<String, String> stringHashMap_9 = new android.support.v4.util.ArrayMap<String, String>();
                stringHashMap_9.put(CONST_MAP.get(seckill.getAct_seq()), CONST_MAP.get(seckill.getAct_seq()));
                stringHashMap_9.put(CONST_MAP.get(seckill.getAct_seq()) + "_merchandise", sm_seqMain);
                TrackObject event_9 = new TrackObject();
                event_9.setEventID("mproduct").setParam(stringHashMap_9);
                TrackUtils.trackEvent(event_9);
            }

            // The tracking event is logged before the activity is started.
            context.startActivity(intent);
        }
    }

    /* 获取SI下某品牌分类下的列表 */
    public static void openSearchListBySiSeq(Context context, String si_seq) {
        if (context != null) {
            Intent intent = new Intent(context, SearchListActivity.class);
            intent.putExtra("si_seq", si_seq);
            context.startActivity(intent);
        }
    }

    /**
     * 回到首页（flag固定为2）
     * 
     * @param flag 作为refresh参数传给首页
     */
    public static void openMainTab(Context context, int flag) {
        if (context != null) {
            Intent intent = new Intent(context, MainActivity.class);
            // The `"flag"` extra is always 2 and the parameter travels as `"refresh"`. In
            // contrast, `openMainTabIndex` puts its parameter in `"flag"` and `openMainHome` sends
            // 1.
            intent.putExtra("flag", 2);
            intent.putExtra("refresh", flag);
            context.startActivity(intent);
        }
    }

    /**
     * 跳转促销页
     * 
     * @param campSeq 促销ID
     */
    public static void openPromotional(Context context, String campSeq) {
        if (context != null) {
            Intent intent = new Intent(context, PromotionalActivity.class);
            intent.putExtra("campSeq", campSeq);
            context.startActivity(intent);
        }
    }

    /**
     * 跳转摇摇购
     */
    public static void openShake(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, ShakeActivity.class));
        }
    }

    /* 打开不带内容的WebView */
    public static void openBlankWebPage(Context context) {
        if (context != null) {
            // Sends no `"content"` extra, unlike `openWebPage`.
            context.startActivity(new Intent(context, AppWebActivity.class));
        }
    }

    /**
     * 跳转到城市列表页面
     */
    public static void openCitySelect(final Context context) {
        if (context != null) {
            // The cast throws `ClassCastException` for a non-`Activity` context. The selection
            // returns to that activity's `onActivityResult` with request code 1001.
            Intent intent = new Intent(context, CitySelectActivity.class);
            ((Activity) context).startActivityForResult(intent, 1001);
        }
    }

    /**
     * 跳转到规格选择
     * 
     * @param sm_seqMain 商品id
     */
    public static void openSpecification(Context context, String sm_seqMain) {
        if (context != null) {
            Intent intent = new Intent(context, SpecificationActivity.class);
            intent.putExtra("sm_seqMain", sm_seqMain);
            intent.putExtra("fromType", "7");
            context.startActivity(intent);
        }
    }

    /**
     * 跳转到WebView
     */
    public static void openWebPage(Context context, String url) {
        if (context != null) {
            Intent intent = new Intent(context, AppWebActivity.class);
            // The URL travels under `"content"`, the same key `openWebPageWithLogin` uses for a
            // logged-in user.
            intent.putExtra("content", url);
            context.startActivity(intent);
        }
    }

    /**
     * 跳转到WebView 登录后
     */
    public static void openWebPageWithLogin(Context context, String url) {
        if (context != null) {
            // When logged in, the intent is built against the application instance but started
            // from the given context. When not logged in, `LoginActivity` receives the URL under
            // `"url"` instead.
            if (FNApplication.getInstance().getAccountInfo().isLogin()) {
                Intent intent = new Intent(BaseApplication.getInstance(), AppWebActivity.class);
                intent.putExtra("content", url);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("url", url);
                context.startActivity(intent);
            }
        }
    }

    /**
     * 跳转到主界面
     */
    public static void openMainHome(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, MainActivity.class);
            // Pairs `"flag"` 1 with `fromType` `"7"`.
            intent.putExtra("flag", 1);
            intent.putExtra("fromType", "7");
            context.startActivity(intent);
        }
    }

    /**
     * 打开主首页
     * 
     * @param flag 首页显示的TAB
     */
    public static void openMainTabIndex(Context context, int flag) {
        if (context != null) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("flag", flag);
            context.startActivity(intent);
        }
    }

    /**
     * 打开我购买的
     */
    public static void openRebuy(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, RebuyActivity.class));
        }
    }

    /**
     * 打开我的收藏
     */
    public static void openMyCollect(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, MyCollectActivity.class));
        }
    }

    /**
     * 打开全部订单
     */
    public static void openOrderList(Context context) {
        if (context != null) {
            Intent intentObj = new Intent(context, OrderListActivity.class);
            // `init_type` 0 is passed with every call; no other value is used here.
            intentObj.putExtra("init_type", 0);
            context.startActivity(intentObj);
        }
    }

    /**
     * 打开领券中心
     * 
     * @param setCurrentItem 显示的页
     */
    public static void openCouponAdd(Context context, int setCurrentItem) {
        if (context != null) {
            // The `"page"` key is shared with the buy, youhui and shop-red query helpers; the card
            // and diyong queries pass no page.
            context.startActivity(new Intent(context, CouponAddActivity.class).putExtra("page", setCurrentItem));
        }
    }

    /**
     * 打开卡券查询
     */
    public static void openCouponCardQuery(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, CouponCardQueryActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 购物券查询
     * 
     * @param setCurrentItem 显示的页
     */
    public static void openCouponBuyQuery(Context context, int setCurrentItem) {
        if (context != null) {
            Intent intent = new Intent(context, CouponBuyQueryActivity.class);
            intent.putExtra("page", setCurrentItem);
            context.startActivity(intent);
        }
    }

    /**
     * 抵用券查询
     */
    public static void openCouponDiYongQuery(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, CouponDiYongQueryActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 优惠券查询
     * 
     * @param setCurrentItem 显示的页
     */
    public static void openCouponYouhuiQuery(Context context, int setCurrentItem) {
        if (context != null) {
            Intent intent = new Intent(context, CouponYouhuiQueryActivity.class);
            intent.putExtra("page", setCurrentItem);
            context.startActivity(intent);
        }
    }

    /**
     * 商家红包查询
     * 
     * @param setCurrentItem 显示的页
     */
    public static void openCouponShopRedQuery(Context context, int setCurrentItem) {
        if (context != null) {
            Intent intent = new Intent(context, CouponShopRedQueryActivity.class);
            intent.putExtra("page", setCurrentItem);
            context.startActivity(intent);
        }
    }

    /**
     * 页面跳转方式
     */
    public enum WebFunction {
        /**
         * 打开url指向的网页 OpenUrl
         */
        FUNC_OPEN_URL("OpenUrl"),

        /**
         * 获取某品牌分类下的列表 GetSMbyCategory
         */
        FUNC_SEARCH_WITH_CATEGORY("GetSMbyCategory"),

        /**
         * 根据商品代号获取详情信息 GetMerchandise
         */
        FUNC_GET_MERCHANDISE("GetMerchandise"),

        /**
         * 搜索结果页 GetSMbyKey
         */
        FUNC_SEARCH_WITH_KEY("GetSMbyKey"),

        /**
         * 回到首页 GoHome
         */
        FUNC_GO_HOME("GoHome"),

        /**
         * 促销 Camp
         */
        FUNC_CAMP("Camp"),

        /**
         * 跳转摇摇购 GoShake
         */
        FUNC_SHAKE("GoShake"),

        /**
         * 登入 Login
         */
        FUN_LOGIN("Login"),

        /**
         * 去购物车 GoCart
         */
        FUN_GO_CART("GoCart"),

        /**
         * 摇摇购 Shake
         */
        FUN_GO_SHAKE("Shake"),

        /**
         * 切换SiteId SwitchSiteidSiteName
         */
        FUN_SWITCH_SITEID_SITE_NAME("SwitchSiteidSiteName"),

        /**
         * 标准类型选择 ChooseStandard
         */
        FUN_CHOOSE_STANDARD("ChooseStandard"),

        /**
         * 打开app页面 OpenPage
         */
        FUN_OPEN_PAGE("OpenPage");

        /**
         * The string name given at construction; for example, `FUNC_GO_HOME.value` is `"GoHome"`.
         * `FUNC_SHAKE` uses `"GoShake"` and `FUN_GO_SHAKE` uses `"Shake"`, so the two differ by
         * name.
         */
        public String value;

        WebFunction(String name) {
            value = name;
        }
    }
}
