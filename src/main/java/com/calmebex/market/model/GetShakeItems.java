/*
 * Fetches the item for the shake feature through one shared BaseRequest instance. A call to
 * asnycGetShakeItems posts to the fixed shake URL with a body built from stored preferences and
 * the login token. Once the base class holds the parsed ShakeEntity, getMerchandise reads the item
 * from it.
 */
package com.calmebex.market.model;

import com.calmebex.market.common.request.BaseRequest;
import com.calmebex.market.net.ApiUrls;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.common.bean.newbean.MerchandiseMain;
import com.wellavia.datamodel.valuebean.bean.ShakeEntity;

/**
 * 摇一摇接口
 *
 */
public class GetShakeItems extends BaseRequest<ShakeEntity> {


    /**
     * Created eagerly, once; every caller shares this instance and therefore the last body it
     * received.
     */
    private static GetShakeItems mInstance = new GetShakeItems();

    /**
     * 获取GetShakeItems的实例
     *
     * @return GetShakeItems
     */
    public static GetShakeItems oneInstance() {
        return mInstance;
    }

    @Override
    protected String prepareRequestUrl(int action) {
        // The same URL is returned whatever action is passed.
        return ApiUrls.SHAKE_ITEMS;
    }

    @Override
    protected android.support.v4.util.ArrayMap<String, Object> prepareRequestBody(int action) {
        android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();
        // shakeType is always 1, and the action argument is not used anywhere in the body.
        params.put("shakeType", 1);
        params.put("shakeNo", Utils.getPreference(null, "SP_KEY_SHAKE_NO"));
        params.put("actID", Utils.getPreferenceValue(null, "SP_KEY_SHAKE_ACT_ID"));
        params.put("token", Utils.getToken(null));
        return params;
    }

    /**
     * 异步获取摇一摇商品信息
     */
    public boolean asnycGetShakeItems() {
        // Posts with action 0, which prepareRequestUrl and prepareRequestBody both ignore.
        return postRequest(0, false, false);
    }

    /**
     * 摇一摇商品对象
     *
     * @return MerchandiseMain
     */
    public MerchandiseMain getMerchandise() {
        // Null until the base class holds a body.
        return (getBody() == null) ? null : getBody().getShakeItem();
    }

}
