/*
 * Fetches recommendation replies over the network and exposes the last one through the
 * RecommendSource getters. When a context is set, each fetch method notifies the listener's
 * onBegin, directly or through RequestLoader, and builds a request through ApiRequestBuilder or
 * RequestLoader. On success it stores the parsed RecResponse with applyResponse, which rewrites
 * each item's picture to base plus path, before calling onSuccess. The getters read only that
 * stored response, so they give null or zero until a fetch succeeds, and each later success
 * replaces it. setRequestTag must be called before fetchByItemAndPm for a pm value to be sent.
 */
package com.calmebex.market.common.recommend;

import android.content.Context;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.ResponseParser;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.bean.newbean.RecResponse;
import com.calmebex.market.common.bean.newbean.RecommendInfo;
import com.calmebex.market.common.bigdata.ApiRequestBuilder;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.request.ApiRequest;
import com.calmebex.market.request.DataCallback2;
import com.calmebex.market.request.RequestLoader;
import com.wellavia.datamodel.valuebean.response.ResponseData;
import com.calmebex.market.utils.RequestFailureReason;

import java.util.HashMap;
import java.util.List;

/**
 * recommend 源，直接从网络请求数据
 */

public class RecommendSourceImpl extends RecommendBase implements RecommendSource {

    /**
     * The last successful reply, shared by every fetch and getter; each new success replaces it.
     */
    private RecResponse response;
    /**
     * Sent as pm by fetchByItemAndPm; set through setRequestTag.
     */
    private String requestTag;
    private Context context;
    private Context getContext(){
        return context;
    }
    /**
     * With a null context every fetch method returns at once, and the listener is never called.
     */
    public RecommendSourceImpl(Context context) {
        this.context = context;
    }

    /**
     * The reply is stored first because assembleSm_pic reads both the list and the picture base
     * from this field.
     */
    private void applyResponse(RecResponse response) {
        this.response = response;
        assembleSm_pic();
    }

    private void assembleSm_pic(){
        if(getRecommendList()!=null) {
            for (RecommendInfo recommendInfo : getRecommendList()) {
                for (Merchandise merchandise : recommendInfo.getMerchandiseList()) {
                    // Prefixes each picture path in place with the reply's picture base: base "B/"
                    // and path "x.jpg" become "B/x.jpg".
                    String pic = String.format("%s%s", response.getPicUrlBase(), merchandise.getSm_pic());
                    merchandise.setSm_pic(pic);
                }
            }
        }
    }

    private RecResponse getResponse() {
        return response;
    }

    /**
     * 推荐列表
     */
    private List<RecommendInfo> getRecommendList() {
        // Null until a fetch has succeeded.
        return getResponse() != null ? getResponse().getRecommendList() : null;
    }

    @Override
    public String getPicUrlBase() {
        return getResponse() != null ? getResponse().getPicUrlBase() : null;
    }

    @Override
    public String getType() {
        return getResponse() != null ? getResponse().getType() : null;
    }

    @Override
    public int getRecommendCount() {
        // 0 before any successful fetch.
        return getRecommendList() != null ? getRecommendList().size() : 0;
    }

    @Override
    public String getKeyword(int index) throws IndexOutOfBoundsException {
        // Without a reply this returns null instead of throwing.
        if (getRecommendList() == null) {
            return null;
        }
        // With 3 recommendations, index 3 throws IndexOutOfBoundsException while 0 to 2 return
        // keywords.
        if (index >= getRecommendCount()) {
            throw new IndexOutOfBoundsException();
        }
        return getRecommendList().get(index).getKeyword();
    }

    @Override
    public List<Merchandise> getMerchandiseList(int index) throws IndexOutOfBoundsException {
        // Gives null when there is no reply or the index is past the end, instead of throwing as
        // getKeyword does; a negative index still reaches List.get.
        return getRecommendList() != null ? (index < getRecommendCount() ? getRecommendList().get(index).getMerchandiseList() : null) : null;
    }

    @Override
    public void fetchByPath(String url, final RecommendListener listener) {
        // Nothing is requested and the listener is not notified when the context is null.
        if (getContext()!=null) {
            listener.onBegin();
            ApiRequestBuilder.getInstance().buildUrlRequest(url, new RequestCallback() {
                @Override
                public void onSuccess(int tag_code, ApiResponse net, boolean isFromCache, String tag_string) {
                    // wrapCallback already routed null and error replies to onError, so the reply
                    // here is non-null and its body is cast to RecResponse.
                    RecResponse response = (RecResponse) net.getBody();
                    applyResponse(response);
                    listener.onSuccess();
                }

                // Errors are forwarded as onFail, without a failure reason. Only fetchByParams
                // supplies one.
                @Override
                public void onError(int tag_code, int errorCode, String errorMsg, String tag_string) {
                    listener.onFail(getContext(), null);
                }
            });
        }
    }

    /**
     * 购物车推荐 999
     */
    @Override
    public void fetchByItemIds(String[] ids, final RecommendListener listener) {
        if (getContext()!=null) {
            // Joins the ids with commas, {"a","b"} giving "a,b"; a null or empty array sends the
            // empty string.
            StringBuffer sb_ids = new StringBuffer("");
            if (ids != null && ids.length > 0) {
                for (String id : ids) {
                    sb_ids.append(id);
                    sb_ids.append(",");
                }
                sb_ids.deleteCharAt(sb_ids.length() - 1);
            }
            listener.onBegin();
            // Uses the REQ_SHOP_CART request, whose reply ApiRequestBuilder does not store for
            // findMerchandise.
            ApiRequestBuilder.getInstance().buildShopCartRequest(sb_ids.toString(), new RequestCallback() {
                @Override
                public void onSuccess(int tag_code, ApiResponse net, boolean isFromCache, String tag_string) {
                    RecResponse response = (RecResponse) net.getBody();
                    applyResponse(response);
                    listener.onSuccess();
                }

                @Override
                public void onError(int tag_code, int errorCode, String errorMsg, String tag_string) {
                    listener.onFail(getContext(), null);
                }
            });
        }
    }

    @Override
    public void fetchByItemAndPm(String itemId, String url, final RecommendListener listener) {
        if (getContext()!=null) {
            listener.onBegin();
            // The url argument is the endpoint, and requestTag is passed as pm, so a null or empty
            // tag leaves pm out of the body.
            ApiRequestBuilder.getInstance().buildItemRequest(url, itemId, requestTag, new RequestCallback() {
                @Override
                public void onSuccess(int tag_code, ApiResponse net, boolean isFromCache, String tag_string) {
                    RecResponse response = (RecResponse) net.getBody();
                    applyResponse(response);
                    listener.onSuccess();
                }

                @Override
                public void onError(int tag_code, int errorCode, String errorMsg, String tag_string) {
                    listener.onFail(getContext(), null);
                }
            });
        }
    }

    @Override
    public void fetchByParams(HashMap<String, Object> commonParams, final RecommendListener listener) {
        // Here onBegin and onFail come through RequestLoader, so failures reach the listener
        // with a failure reason, unlike in the other fetches.
        if (getContext()!=null) {
            // commonParams is serialized to JSON and sent to the general keyword search endpoint,
            // and the reply is parsed as RecResponse.
            ApiRequest request = new ApiRequest(
                    getContext(),
                    FNConstants.ApiConfig.getNetConfig().wirelessAPI.generalReckeywordsearch,
                    ApiRequestManager.getInstance().toJsonString(commonParams),
                    new ResponseParser(RecResponse.class));

            new RequestLoader().load(getContext(), false, request, new DataCallback2() {
                @Override
                public void onBegin() {
                    listener.onBegin();
                }

                @Override
                public void onSuccess(ResponseData net, boolean isFromCache) {
                    // Same path as the other fetches: store the reply and prefix the pictures,
                    // then report success.
                    RecResponse response = (RecResponse) net.getBody();
                    applyResponse(response);
                    listener.onSuccess();
                }

                @Override
                public void onFail(Context context, RequestFailureReason failureReason) {
                    listener.onFail(context, failureReason);
                }
            });
        }
    }

    @Override
    public void fetchBuyAgain(String ids, final RecommendListener listener) {
        if (getContext()!=null) {
            listener.onBegin();
            // ids is passed as given, already joined, unlike fetchByItemIds, which joins an array
            // itself.
            ApiRequestBuilder.getInstance().buildBuyAgainRequest(ids, new RequestCallback() {
                @Override
                public void onSuccess(int tag_code, ApiResponse net, boolean isFromCache, String tag_string) {
                    RecResponse response = (RecResponse) net.getBody();
                    applyResponse(response);
                    listener.onSuccess();
                }

                @Override
                public void onError(int tag_code, int errorCode, String errorMsg, String tag_string) {
                    listener.onFail(getContext(), null);
                }
            });
        }
    }

    /**
     * setting pm
     */
    public void setRequestTag(String requestTag) {
        // Takes effect on the next fetchByItemAndPm call, which reads the field when the request
        // is built.
        this.requestTag = requestTag;
    }
}
