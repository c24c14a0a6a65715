/*
 * Fetches recommendation groups for the shop cart from the big-data recommendation endpoint and
 * serves them from the parsed ReqRecommendList body. One shared instance is handed out by
 * oneInstance, so the last request data and body are common to all callers that use it.
 * asyncRecommendList stores the request data and posts, and prepareRequestBody builds items_id,
 * uuid and mem_guid from it. The getters fall back to an empty list, null or "" when there is no
 * body.
 */
package com.calmebex.market.shopcart.model;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.common.bean.NetConfig;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.location.BaseModel;
import com.calmebex.market.search.model.RecommendList;
import com.calmebex.market.shopcart.bean.ReqRecommendList;
import com.calmebex.market.shopcart.bean.Request.CartRecommendRequestData;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;

/**
 * 请求recommendlist,展示在购物车中
 */
public class ShopcartRecommendModel extends BaseModel<ReqRecommendList> {
    /*加载推荐盒子数据*/
    public final static int REQUEST_RECOMMEND_LIST = 1;


    /**
     * Created eagerly when the class loads.
     */
    private static ShopcartRecommendModel mInstance = new ShopcartRecommendModel();

    public static ShopcartRecommendModel oneInstance() {
        return mInstance;
    }

    private CartRecommendRequestData cartRecommendRequestData;

    @Override
    protected String prepareRequestUrl(int what) {
        NetConfig appConfig = FNConstants.ApiConfig.getNetConfig();
        return appConfig.wirelessAPI.bigDataRecshopcart;
    }

    @Override
    protected android.support.v4.util.ArrayMap<String, Object> prepareRequestBody(int what) {
        android.support.v4.util.ArrayMap<String, Object> p = new android.support.v4.util.ArrayMap<>();
        // Expects cartRecommendRequestData to be set by asyncRecommendList. items_id stays "" for
        // a null or empty id array and is still sent.
        String items_id = "";
        /*商品id以逗号拼接*/
        if (null != cartRecommendRequestData.getItemsIdList() && cartRecommendRequestData.getItemsIdList().length > 0) {
            StringBuffer itemsBuffer = new StringBuffer();
            for (String mem_seq : cartRecommendRequestData.getItemsIdList()) {
                itemsBuffer.append(mem_seq);
                itemsBuffer.append(",");
            }
            // Drops the trailing comma: ids {"a","b"} become "a,b".
            itemsBuffer.deleteCharAt(itemsBuffer.length() - 1);
            items_id = itemsBuffer.toString();
        }

        p.put("items_id", items_id);

        p.put("uuid", Utils.getUUID());
        p.put("mem_guid", Utils.getMemGuid());
        return p;
    }

    /*自定义请求*/
    public boolean asyncRecommendList(CartRecommendRequestData cartRecommendRequestData) {
        // Null request data posts nothing and returns false.
        if (null == cartRecommendRequestData) {
            return false;
        }
        this.cartRecommendRequestData = cartRecommendRequestData;
        return postRequest(REQUEST_RECOMMEND_LIST, true, true);
    }

    /**
     * Returns null when index is at or beyond the list size; index must not be negative.
     */
    public String getKeyword(int index) {
        if (null != getRecommendList() && getRecommendList().size() > index) {
            return getRecommendList().get(index).getKeyword();
        }
        return null;
    }

    /**
     * Without a body, a new empty list is returned. With a body, the body's list is returned as is
     * and may be null, which the other getters check.
     */
    public ArrayList<RecommendList> getRecommendList() {
        if (null != body) {
            return body.getRecommendList();
        } else {
            return new ArrayList<>();
        }
    }

    public ArrayList<Merchandise> getMerchandiseList(int index) {
        if (null != getRecommendList() && getRecommendList().size() > index) {
            return getRecommendList().get(index).getList();
        }
        return null;
    }

    public String getPicUrlBase() {
        if (null != body) {
            return body.getPicUrlBase();
        } else {
            return "";
        }
    }

    /**
     * Searches only the first recommendation group and returns null if there is no group or the
     * first one is null.
     */
    public Merchandise getMerchandise(String sm_seq) {
        if (null != getRecommendList() && getRecommendList().size() > 0 && null != getRecommendList().get(0)) {
            return getRecommendList().get(0).getMerchandise(sm_seq);
        }
        return null;
    }
}
