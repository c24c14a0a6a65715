/*
 * Asks the award-shake endpoint for a prize, sending only the shake count. The single eager
 * instance is shared. requestShake stores num for prepareRequestBody, and callers read the reply
 * through getBody or the two null-safe detail getters.
 */
package com.calmebex.market.common.shake.request;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.common.bean.newbean.MerchandiseMain;
import com.calmebex.market.common.location.BaseModel;
import com.calmebex.market.common.shake.bean.ShakeCoupon;
import com.calmebex.market.common.shake.bean.ShakeEntity;

public class ShakeRequest extends BaseModel<ShakeEntity> {

    /**
     * Created eagerly, so every caller and observer shares one request and its last reply.
     */
    private static ShakeRequest INSTANCE = new ShakeRequest();
    public static ShakeRequest getInstance() {
        return INSTANCE;
    }

    /**
     * Set by requestShake and read when the body is built.
     */
    private int num; //摇一摇次数

    @Override
    protected String prepareRequestUrl(int pageID) {
        return FNConstants.ApiConfig.getNetConfig().wirelessAPI.awardShake;
    }

    @Override
    protected android.support.v4.util.ArrayMap<String, Object> prepareRequestBody(int pageID) {
        android.support.v4.util.ArrayMap<String, Object> bodyMap = new android.support.v4.util.ArrayMap<String, Object>();
        // The body carries only "num", for example {"num": 3} after requestShake(3).
        bodyMap.put("num", num);
        return bodyMap;
    }

    public boolean requestShake(int num) {
        this.num = num;
        return postRequest(0, false, false);
    }

    public MerchandiseMain getGoodsDetail(){
        // Returns null when there is no body yet, instead of failing on it.
        return getBody()== null? null: getBody().getGoods_detail();
    }

    public ShakeCoupon getCouponDetail(){
        return getBody()== null? null: getBody().getCoupon_detail();
    }

}
