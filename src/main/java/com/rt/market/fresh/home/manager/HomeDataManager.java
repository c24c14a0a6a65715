/*
 * Process-wide singleton that fetches home page data, popup data and the gift request, each
 * through an ImageLoadRequest whose storeCode is the current shop id. It caches the last HomePage,
 * and refresh replaces that cache when a reload succeeds. Two flags gate the popups:
 * requestFirstPopup sends at most once until reset, and requestRepeatPopup waits for locateState 1
 * or 2 before later calls send. The popup and gift parameters read stored bomb times and periods
 * from PreferenceStore. reset re-arms both gates.
 */
package com.rt.market.fresh.home.manager;

import android.support.v4.util.ArrayMap;

import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.application.ImageLoader.ImageLoadRequest;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.home.bean.HomePage;
import com.rt.market.fresh.home.bean.HomePopupWindow;
import com.rt.market.fresh.home.bean.SendGift;

import lib.core.request.SimpleHttpListener;
import lib.core.util.PreferenceStore;

public class HomeDataManager {

    /** 首页数据 */
    private HomePage homePage;

    /** 首次应用启动时弹框标识 */
    private boolean popupShown = false;

    /** 重复应用启动时弹框标识 */
    private boolean awaitingLaunch = true;

    private HomeDataManager() {

    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class initialization
     * keeps that single creation thread-safe.
     */
    private static class InstanceHolder {
        private static final HomeDataManager INSTANCE = new HomeDataManager();
    }

    public static HomeDataManager getInstance() {
        return InstanceHolder.INSTANCE;
    }


    public void setHomePage(HomePage homePage) {
        this.homePage = homePage;

    }

    public HomePage getHomePage() {
        return homePage;
    }

    /**
     * 首页
     */
    public void requestHomePage(SimpleHttpListener httpListener) {
        // The response is parsed into a HomePage and given to httpListener. This method does not
        // cache it; refresh or setHomePage does that.
        ImageLoadRequest request = new ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.homePage);
        request.setParams(buildHomePageParams());
        request.setResponseClass(HomePage.class);
        request.setListener(httpListener);
        request.build().execute();
    }

    private ArrayMap buildHomePageParams() {
        ArrayMap params = new ArrayMap<>();
        // loadShopInfo() is dereferenced directly, so shop info must be loaded before any request
        // in this class is built.
        params.put("storeCode", AppSession.getInstance().loadShopInfo().shopId);
        return params;
    }

    /**
     * Loads the home page again (after signing in: it differs per user) and keeps it.
     */
    public void refresh() {
        requestHomePage(new SimpleHttpListener() {
            @Override
            public void onSucceed(int what, Object result) {
                // Only the success callback replaces the cached page.
                setHomePage((HomePage) result);
            }
        });
    }

    /**
     * 首次应用启动时弹框
     */
    public void requestFirstPopup(SimpleHttpListener httpListener){
        // The flag is set as soon as the request is dispatched, not when the response arrives. A
        // failed request therefore still counts, and no further first popup request goes out until
        // reset.
        if(!popupShown){
            ImageLoadRequest request = new ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.popupWindow);
            request.setParams(buildPopupParams(0));
            request.setResponseClass(HomePopupWindow.class);
            request.setListener(httpListener);
            request.build().execute();

            popupShown = true;
        }
    }

    /**
     * 重复应用启动时弹框
     */
    public void requestRepeatPopup(SimpleHttpListener httpListener) {
        // While awaitingLaunch is true, a call sends nothing. The call that sees locateState 1 or
        // 2 flips the flag but also sends nothing, and only calls after it send. Example with
        // states 0, 1, 1: the first call is a no-op, the second flips the flag, and the third
        // sends.
        if (awaitingLaunch) {
            /** 此次应用启动未弹框 */
            if (AppSession.getInstance().locateState == 1 || AppSession.getInstance().locateState == 2) {
                /** 切换为已启动状态 */
                awaitingLaunch = false;
            }
        } else {
            /** 此次应用启动已弹框*/
            ImageLoadRequest request = new ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.popupWindow);
            request.setParams(buildPopupParams(1));
            request.setResponseClass(HomePopupWindow.class);
            request.setListener(httpListener);
            request.build().execute();
        }
    }

    /**
     * 赠送红包
     */
    public void requestSendGift() {
        // No listener is attached, so callers of this method get no result back.
        ImageLoadRequest request = new ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.sendGiftOnLoad);
        request.setParams(buildSendGiftParams());
        request.setResponseClass(SendGift.class);
        request.build().execute();
    }

    /**
     * 弹框请求参数
     *
     * @param flag 是否为应用首次启动标识：0-首次启动，1-后续启动
     */
    private ArrayMap buildPopupParams(int flag) {
        ArrayMap params = new ArrayMap<>();
        params.put("storeCode", AppSession.getInstance().loadShopInfo().shopId);
        // Preference keys that are absent are sent as empty strings.
        params.put("noviciateGiftBombTime", PreferenceStore.getInstance().getString("app_gift_bomb_time", ""));
        params.put("popupBombTime", PreferenceStore.getInstance().getString("app_advert_bomb_time", ""));
        params.put("popupBombPeriods", PreferenceStore.getInstance().getString("app_advert_bomb_period", ""));
        // This flag is the only difference between the two popup requests: requestFirstPopup
        // passes 0 and requestRepeatPopup passes 1.
        params.put("isFirstLaunchApp", flag);
        params.put("commonCouponBombTime", PreferenceStore.getInstance().getString("app_coupon_bomb_time", ""));
        params.put("commonCouponBombPeriods", PreferenceStore.getInstance().getString("app_coupon_bomb_period", ""));
        return params;
    }

    /**
     * 赠送红包
     */
    private ArrayMap buildSendGiftParams() {
        ArrayMap params = new ArrayMap<>();
        params.put("storeCode", AppSession.getInstance().loadShopInfo().shopId);
        params.put("noviciateGiftBombTime", PreferenceStore.getInstance().getString("app_gift_bomb_time", ""));
        params.put("commonCouponBombTime", PreferenceStore.getInstance().getString("app_coupon_bomb_time", ""));
        params.put("commonCouponBombPeriods", PreferenceStore.getInstance().getString("app_coupon_bomb_period", ""));
        // Unlike the string bomb times, this value is read as an int, with a default of 0.
        params.put("haveShowedCouponWindow", PreferenceStore.getInstance().getInt("app_show_coupon_window", 0));
        return params;
    }

    /**
     * After this call requestFirstPopup can send again, and requestRepeatPopup again waits for
     * locateState.
     */
    public void reset(){
        popupShown = false;
        awaitingLaunch = true;
    }
}
