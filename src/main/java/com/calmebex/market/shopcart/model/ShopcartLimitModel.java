/*
 * Queries the shop-cart limit endpoint for one Merchandise and answers whether it may still be
 * bought. getLimit converts the product into a ReqLimitShopcartItem, keeps it in a field and posts
 * with request code 1. prepareRequestBody adds that item only for code 1, so any other code gets
 * an empty body. couldBuy reads the parsed LimitResponInfo body and returns false until a body
 * exists.
 */
package com.calmebex.market.shopcart.model;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.common.bean.NetConfig;
import com.calmebex.market.common.bean.newbean.LimitResponInfo;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.location.BaseModel;
import com.calmebex.market.shopcart.bean.ReqLimitShopcartItem;

/**
 * 限购接口
 */
public class ShopcartLimitModel extends BaseModel<LimitResponInfo> {

    private static final int REQUEST_LIMIT = 1;

    private ReqLimitShopcartItem reqLimitShopcartItem;

    @Override
    protected String prepareRequestUrl(int what) {
        NetConfig appConfig = FNConstants.ApiConfig.getNetConfig();
        return appConfig.wirelessAPI.shopcartGetLimit;
    }

    @Override
    protected android.support.v4.util.ArrayMap<String, Object> prepareRequestBody(int what) {
        android.support.v4.util.ArrayMap<String, Object> p = new android.support.v4.util.ArrayMap<>();
        switch (what) {
            case REQUEST_LIMIT:
                p.put("shopcartItem", reqLimitShopcartItem);
                break;
        }

        return p;
    }


    /**
     * 这里从Merchandise 获取商品限购已买数量
     */
    public boolean getLimit(Merchandise merchandise) {
        // A null product posts nothing and returns false.
        if (null != merchandise) {
            reqLimitShopcartItem = ReqLimitShopcartItem.fromMerchandise(merchandise);
            return postRequest(REQUEST_LIMIT, false, false);
        }
        return false;
    }


    /**
     * 返回可买数量大于0，可买。
     * 用于判断是否限购
     */
    public boolean couldBuy() {
        // The remaining quantity must be positive: c_qty 2 gives true, while 0 or a negative value
        // gives false.
        if (null != body) {
            return body.getC_qty() > 0;
        }
        return false;
    }


}
