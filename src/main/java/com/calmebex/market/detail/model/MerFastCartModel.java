/*
 * Process-wide singleton that requests the quick-shop cart count for the detail page.
 * asyncCartInfo posts action 0, and getCartInfo returns the last body received, which is null
 * before any response.
 */
package com.calmebex.market.detail.model;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.common.location.BaseModel;
import com.calmebex.market.common.location.LocationHelper;
import com.calmebex.market.detail.bean.detail.BottomCartInfo;

/**
 * 专门服务于详情页闪购详 get cart info model.
 */
public class MerFastCartModel extends BaseModel<BottomCartInfo> {

    /**
     * 获取单例对象.
     *
     * @return 购物车 model
     */
    public static MerFastCartModel getInstance() {
        return MerFastCartModelHolder.INSTANCE;
    }


    @Override
    protected String prepareRequestUrl(int action) {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.quickshopcartCountfordetail;
    }

    @Override
    protected android.support.v4.util.ArrayMap<String, Object> prepareRequestBody(int action) {
        android.support.v4.util.ArrayMap<String, Object> paramBody = new android.support.v4.util.ArrayMap<>();
        // Location, store and delivery type are read from LocationHelper each time a request is
        // built, so later changes apply to the next call.
        paramBody.put("lat", LocationHelper.getInstance().getLatitude());
        paramBody.put("lng", LocationHelper.getInstance().getLongitude());
        paramBody.put("store_id", LocationHelper.getInstance().getWarehouseCode());
        paramBody.put("delivery_type", LocationHelper.getInstance().getDeliveryType());
        return paramBody;
    }

    /**
     * 异步方式获取购物车中所有商品的总数量.
     *
     * @return 异步请求
     */
    public boolean asyncCartInfo() {
        return postRequest(0, false, false);
    }


    /**
     * Get all the count in current cart info model.
     *
     * @return cart info instance
     */
    public BottomCartInfo getCartInfo() {
        return body;
    }


    /**
     * SingleToneHolder.
     */
    private static class MerFastCartModelHolder {
        /**
         * Java class initialization creates INSTANCE once, when getInstance first touches the
         * holder class.
         */
        private static MerFastCartModel INSTANCE = new MerFastCartModel();
    }
}
