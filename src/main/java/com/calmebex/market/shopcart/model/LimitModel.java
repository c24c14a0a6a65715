/*
 * Posts a purchase-limit query for one product to the shop-cart limit endpoint and parses the
 * reply as RespLimit. asyncLimit turns one of three product types into a ShopcartItem whose main
 * entry holds sequence, quantity and mall flag. It stores that item in a field before calling
 * postRequest, and prepareRequestBody sends the stored item under the key "shopcartItem".
 */
package com.calmebex.market.shopcart.model;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.bean.newbean.MerchandiseMain;
import com.calmebex.market.common.location.BaseModel;
import com.calmebex.market.detail.bean.detail.MerchandiseDetail;
import com.calmebex.market.shopcart.bean.RespLimit;
import com.calmebex.market.shopcart.bean.ShopcartItem;
import com.calmebex.market.shopcart.bean.ShopcartMerchandiseMain;

public class LimitModel extends BaseModel<RespLimit> {
    private ShopcartItem shopcartItem;

    @Override
    protected String prepareRequestUrl(int what) {
        // Uses the same endpoint for every request code.
        return FNConstants.ApiConfig.getNetConfig().wirelessAPI.shopcartGetLimit;
    }

    @Override
    protected android.support.v4.util.ArrayMap<String, Object> prepareRequestBody(int what) {
        android.support.v4.util.ArrayMap<String, Object> p = new android.support.v4.util.ArrayMap<>();
        p.put("shopcartItem", shopcartItem);
        return p;
    }

    /**
     * Returns false for null without posting; otherwise it returns the result of postRequest. An
     * object of any other type is still posted, with a main entry on which no setter was called.
     */
    public boolean asyncLimit(Object obj) {
        if (obj == null)
            return false;

        shopcartItem = new ShopcartItem();
        ShopcartMerchandiseMain main = new ShopcartMerchandiseMain();

        if (obj instanceof Merchandise) {
            Merchandise merchandise = (Merchandise) obj;
            main.setSm_seq(merchandise.getSm_seq());
            // List and main merchandise carry no chosen amount, so one unit is checked.
            main.setQty(1);
            main.setIs_mall(merchandise.getIs_mall());
        } else if (obj instanceof com.calmebex.market.detail.bean.detail.Merchandise) {
            com.calmebex.market.detail.bean.detail.Merchandise detail = (com.calmebex.market.detail.bean.detail.Merchandise) obj;
            MerchandiseDetail productDetail = detail.getProductDetail();
            main.setSm_seq(productDetail.getSm_seq());
            // Detail-page products use the buy quantity stored on the product detail.
            main.setQty(productDetail.getBuyQty());
            // Channel type 1 gives is_mall 1, and any other channel type gives 0, e.g. 2 becomes
            // 0.
            main.setIs_mall(detail.getChannelType() == 1 ? 1 : 0);
        } else if (obj instanceof MerchandiseMain) {
            main.setSm_seq(((MerchandiseMain) obj).getSm_seq());
            main.setQty(1);
            main.setIs_mall(((MerchandiseMain) obj).getIs_mall());
        }

        shopcartItem.setMain(main);
        return postRequest(0, false, false);
    }
}
