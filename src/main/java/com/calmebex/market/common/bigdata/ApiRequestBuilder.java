/*
 * Builds recommendation and category requests for the big-data endpoints and keeps the latest
 * replies so that items can be looked up later. Each build*Params method fills the inherited
 * request and body maps, nests the body under "body", turns the whole map into JSON and passes it
 * to buildSignedParams. The matching build*Request wraps those params in a GenericRequest or
 * ChildCategoryRequest. All but the category request route their callback through wrapCallback,
 * which turns null or nonzero-errorCode replies into onError and stores successful replies for
 * four request codes. findMerchandise reads those stored replies by the same code, so it finds
 * something only after a matching successful reply and before release clears them.
 */
package com.calmebex.market.common.bigdata;

import android.support.v4.util.ArrayMap;

import com.torsano.lib.core.app.DiskCache;
import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.KeyHasher;
import com.torsano.lib.core.app.LogManager;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.ext.volley.Request;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.RequestParamsBuilder;
import com.calmebex.market.common.bean.NetRecommendList;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.bean.newbean.RecResponse;
import com.calmebex.market.common.bean.newbean.RecommendInfo;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.location.AddressManager;
import com.calmebex.market.common.request2.ChildCategoryRequest;
import com.calmebex.market.common.request2.GenericRequest;
import com.calmebex.market.home.model.NetHomeRec;
import com.calmebex.market.shopcart.bean.FeeNeed;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 大数据请求构建 通过请求并对外提供结果
 */
public final class ApiRequestBuilder extends RequestParamsBuilder {

    /**
     * Request codes handed to createRequestById; wrapCallback and findMerchandise switch on the
     * same values to decide which reply is stored and searched.
     */
    public static final int REQ_SHOP_CART = 999;
    public static final int REQ_BUY_AGAIN = 998;
    public static final int REQ_CODE_997 = 997;
    public static final int REQ_HOME = 996;
    public static final int REQ_CODE_995 = 995;

    public static final int REQ_FREE_SHIP = 994;
    public static final int REQ_CART_RECOMMEND = 993;//购物车下同款
    public static final int REQ_CART_SIMILAR = 992;//购物车上同类
    public static final int REQ_CODE_991 = 991;
    public static final int REQ_KEYWORD_SEARCH = 990;
    public static final int REQ_CODE_989 = 989;

    /**
     * The JVM initializes this holder class once, on the first getInstance call, so the single
     * instance is created lazily without explicit locking.
     */
    private static class SingletonHolder {
        private static final ApiRequestBuilder INSTANCE = new ApiRequestBuilder();
    }

    public static ApiRequestBuilder getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 重写处理接口错误逻辑
     */
    @Override
    public boolean checkError(int requestCode, ApiResponse apiResponse) {
        // A null reply or any nonzero errorCode counts as an error and is logged; returning true
        // makes wrapCallback fail the call instead of forwarding it. For example errorCode 0
        // returns false, while errorCode 5 logs 5 with its errorDesc and returns true.
        if (apiResponse == null || apiResponse.errorCode != 0) {
            if (apiResponse == null) {
                LogManager.getInstance().e("isError ====> FNBigDataNet 操作失败：net == null");
            } else {
                LogManager.getInstance().e("isError ====> FNBigDataNet 操作失败：status:{" + apiResponse.errorCode + "}/message:{" + apiResponse.errorDesc + "}");
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Private so that the holder is the only creator and every caller shares the stored replies.
     */
    private ApiRequestBuilder() {
    }

    /**
     * 首页猜你喜欢
     */
    public Request buildGuessRequest(int cacheMode, int page, RequestCallback requestCallback) {
        // Only this request is built with createPagedRequest and takes the caller's cacheMode; the
        // other recommendation requests use createRequestById with a fixed code.
        return new GenericRequest(FNConstants.ApiConfig.getNetConfig().wirelessAPI.bigDataMobileIndexGuess,
                buildGuessParams(page),
                new NetHomeRec(),
                wrapCallback(requestCallback)).createPagedRequest(cacheMode, false, true);
    }

    /**
     * Unlike the cart builders, uuid and mem_guid come from Utils here rather than from the
     * inherited getUUID and the account info; the page is sent as an int.
     */
    public Map<String, String> buildGuessParams(int pageIndex) {
        Map<String, Object> request = getRequestParams();
        Map<String, Object> body = getBodyParams();
        body.put("page", pageIndex);
        body.put("uuid", Utils.getUUID());
        body.put("mem_guid", Utils.getMemGuid());
        request.put("body", body);
        // The body map sits under the key "body" of the request map before serialization, so
        // buildSignedParams receives one JSON string that holds the common request fields and the
        // nested body.
        String requestJson = JsonConverter.getInstance().toJson(request);
        return buildSignedParams(requestJson);
    }

    /**
     * 购物车推荐
     */
    public Request buildShopCartRequest(String itemIds, RequestCallback callback) {
        // Tagged REQ_SHOP_CART, which wrapCallback does not store, so findMerchandise cannot
        // search this reply.
        return new GenericRequest(FNConstants.ApiConfig.getNetConfig().wirelessAPI.bigDataRecShopCart, buildShopCartParams(itemIds), new NetRecommendList(), wrapCallback(callback)).createRequestById(REQ_SHOP_CART);
    }

    /**
     * itemIds is sent unchanged; RecommendSourceImpl.fetchByItemIds hands it an already
     * comma-joined list.
     */
    public Map<String, String> buildShopCartParams(String itemIds) {
        Map<String, Object> request = getRequestParams();
        Map<String, Object> body = getBodyParams();
        body.put("uuid", getUUID());
        body.put("mem_guid", FNApplication.getInstance().getAccountInfo().uid);
        body.put("items_id", itemIds);
        request.put("body", body);
        String requestJson = JsonConverter.getInstance().toJson(request);
        return buildSignedParams(requestJson);
    }

    /**
     * 购物车下同款推荐
     */
    public Request buildCartRecommendRequest(String[] ids, RequestCallback callback) {
        // Joins the ids with commas: {"a","b"} becomes "a,b".
        final StringBuffer buffer = new StringBuffer();
        if (!StringUtils2.getInstance().isEmptyArray(ids)) {
            for (String id : ids) {
                buffer.append(id);
                buffer.append(",");
            }
            // Drops the trailing comma left by the loop; when isEmptyArray reports the array
            // empty, the loop and this trim are skipped and items_id is the empty string.
            buffer.deleteCharAt(buffer.length() - 1);
        }
        String buyAgainIds = buffer.toString();
        // Tagged REQ_CART_RECOMMEND, so wrapCallback keeps the reply in cartRecommendResult for
        // later findMerchandise calls.
        return new GenericRequest(FNConstants.ApiConfig.getNetConfig().wirelessAPI.bigDataRecshopcart, buildCartRecommendParams(buyAgainIds), new NetRecommendList(), wrapCallback(callback)).createRequestById(REQ_CART_RECOMMEND);
    }

    public Map<String, String> buildCartRecommendParams(String ids) {
        Map<String, Object> request = getRequestParams();
        Map<String, Object> body = getBodyParams();
        body.put("uuid", getUUID());
        body.put("mem_guid", FNApplication.getInstance().getAccountInfo().uid);
        body.put("items_id", ids);
        request.put("body", body);
        String requestJson = JsonConverter.getInstance().toJson(request);
        return buildSignedParams(requestJson);
    }

    /**
     * 购物车下重复购买
     */
    public Request buildBuyAgainRequest(String itemIds, RequestCallback callback) {
        // Tagged REQ_BUY_AGAIN, which is not stored after success.
        return new GenericRequest(FNConstants.ApiConfig.getNetConfig().wirelessAPI.bigDataRecbuyagain, buildBuyAgainParams(itemIds), new NetRecommendList(), wrapCallback(callback)).createRequestById(REQ_BUY_AGAIN);
    }

    public Map<String, String> buildBuyAgainParams(String itemIds) {
        Map<String, Object> request = getRequestParams();
        Map<String, Object> body = getBodyParams();
        body.put("uuid", getUUID());
        body.put("mem_guid", FNApplication.getInstance().getAccountInfo().uid);
        body.put("items_id", itemIds);
        request.put("body", body);
        String requestJson = JsonConverter.getInstance().toJson(request);
        return buildSignedParams(requestJson);
    }

    /**
     * 大数据埋点路径请求
     */
    public Request buildUrlRequest(String url, RequestCallback callback) {
        // The caller supplies the full URL, and the body carries only uuid and mem_guid.
        return new GenericRequest(url, buildCommonParams(), new NetRecommendList(), wrapCallback(callback)).newRequest();
    }

    public Map<String, String> buildCommonParams() {
        Map<String, Object> request = getRequestParams();
        Map<String, Object> body = getBodyParams();
        body.put("uuid", getUUID());
        body.put("mem_guid", FNApplication.getInstance().getAccountInfo().uid);
        request.put("body", body);
        String requestJson = JsonConverter.getInstance().toJson(request);
        return buildSignedParams(requestJson);
    }

    /**
     * 大数据埋点路径请求 带有商品pm
     */
    public Request buildItemRequest(String url, final String itemId, String pm, RequestCallback callback) {
        // The url is the caller's endpoint; the item id and pm go into the body via
        // buildItemParams.
        return new GenericRequest(url, buildItemParams(itemId, pm), new NetRecommendList(), wrapCallback(callback)).newRequest();
    }

    public Map<String, String> buildItemParams(String itemId, String pm) {
        Map<String, Object> request = getRequestParams();
        Map<String, Object> body = getBodyParams();
        body.put("uuid", getUUID());
        body.put("mem_guid", FNApplication.getInstance().getAccountInfo().uid);
        body.put("items_id", itemId);
        // With an empty pm the body has no pm key at all rather than an empty value.
        if (!StringUtils2.getInstance().isEmpty(pm)) {
            body.put("pm", pm);
        }
        request.put("body", body);
        String requestJson = JsonConverter.getInstance().toJson(request);
        return buildSignedParams(requestJson);
    }

    /**
     * 免运费推荐
     */
    public Request buildFreeShipRequest(int pageIndex, String price, String itemId, String priceSpanId, String freightNumber, int isFreshPackage, RequestCallback callback) {
        // The reply is parsed as NetFeeNeed, whose body is a FeeNeed, and REQ_FREE_SHIP is not
        // stored by wrapCallback.
        return new GenericRequest(FNConstants.ApiConfig.getNetConfig().wirelessAPI.bigDataMobileFreeShip, buildFreeShipParams(pageIndex, price, itemId, priceSpanId, freightNumber, isFreshPackage), new NetFeeNeed(), wrapCallback(callback)).createRequestById(REQ_FREE_SHIP);
    }

    private Map<String, String> buildFreeShipParams(int pageIndex, String price, String itemId, String priceSpanId, String freightNumber, int isFreshPackage) {
        Map<String, Object> request = getRequestParams();
        Map<String, Object> body = getBodyParams();
        body.put("mem_guid", FNApplication.getInstance().getAccountInfo().uid);
        body.put("item_id", itemId);
        // pageIndex is sent as a string (2 becomes "2") while is_fresh_package stays an int, so
        // the two appear with different JSON types.
        body.put("pageIndex", pageIndex + "");
        body.put("price", price);
        body.put("price_span_id", priceSpanId);
        body.put("freight_number", freightNumber);
        body.put("is_fresh_package", isFreshPackage);
        request.put("body", body);
        String requestJson = JsonConverter.getInstance().toJson(request);
        return buildSignedParams(requestJson);
    }

    /**
     * 搜索推荐关键词
     */
    public Request buildKeywordSearchRequest(String keyword, RequestCallback callback) {
        // Tagged REQ_KEYWORD_SEARCH, so a successful reply lands in keywordSearchResult.
        return new GenericRequest(FNConstants.ApiConfig.getNetConfig().wirelessAPI.bigDataRecKeywordSearch, buildKeywordSearchParams(keyword), new NetRecommendList(), wrapCallback(callback)).createRequestById(REQ_KEYWORD_SEARCH);
    }

    private Map<String, String> buildKeywordSearchParams(String keyword) {
        Map<String, Object> request = getRequestParams();
        Map<String, Object> body = getBodyParams();
        // keywords and cate are added only for a non-empty keyword; otherwise the search is sent
        // with the fixed filters, sort and paging fields alone.
        if (!Utils.isEmpty(keyword)) {
            body.put("keywords", keyword);
            body.put("cate", "");
        }
        body.put("filters", "");//筛选项
        body.put("is_attribute", 1);
        body.put("is_category", 1);
        body.put("sortType", 1);//排序字段
        body.put("sortOrder", 1);//排序方式
        // Both price bounds are empty strings, so search_price is sent as an object with empty min
        // and max.
        ArrayMap<String, Object> priceRange = new ArrayMap<>();
        priceRange.put("min", "");
        priceRange.put("max", "");
        body.put("search_price", priceRange);
        body.put("cityCode", AddressManager.getInstance().getCityCode());
        // Always requests the first page with 10 entries.
        body.put("onePageSize", 10);
        body.put("pageIndex", 1);
        request.put("body", body);
        String requestJson = JsonConverter.getInstance().toJson(request);
        return buildSignedParams(requestJson);
    }

    /**
     * 购物车中类似商品
     */
    public Request buildCartSimilarRequest(String itemIds, RequestCallback callback) {
        // Tagged REQ_CART_SIMILAR, so a successful reply lands in cartSimilarResult.
        return new GenericRequest(FNConstants.ApiConfig.getNetConfig().wirelessAPI.bigDataCartsimilaritems, buildCartSimilarParams(itemIds), new NetRecommendList(), wrapCallback(callback)).createRequestById(REQ_CART_SIMILAR);
    }

    public Map<String, String> buildCartSimilarParams(String itemIds) {
        Map<String, Object> request = getRequestParams();
        Map<String, Object> body = getBodyParams();
        body.put("uuid", getUUID());
        body.put("mem_guid", FNApplication.getInstance().getAccountInfo().uid);
        body.put("items_id", itemIds);
        request.put("body", body);
        String requestJson = JsonConverter.getInstance().toJson(request);
        return buildSignedParams(requestJson);
    }

    /**
     * 分类列表
     */
    public Request buildCategoryRequest(RequestCallback callback) {
        // The callback goes to ChildCategoryRequest as is, not through wrapCallback, so no reply
        // from it is stored here.
        return new ChildCategoryRequest(buildCategoryParams(), "", true, callback).newRequest();
    }

    public Map<String, String> buildCategoryParams() {
        Map<String, Object> request = getRequestParams();
        Map<String, Object> body = getBodyParams();
        body.put("mem_guid", FNApplication.getInstance().getAccountInfo().uid);
        body.put("uuid", Utils.getUUID());
        // versionNo is whatever string the disk cache holds under the hashed key
        // "common_category_version_no".
        String versionNo = DiskCache.getInstance(FNApplication.getContext()).getAsString(KeyHasher.getInstance().hashKey("common_category_version_no"));
        body.put("versionNo", versionNo);
        request.put("body", body);

        String requestJson = JsonConverter.getInstance().toJson(request);
        return buildSignedParams(requestJson);
    }

    // 缓存的请求结果，release() 时清空
    private ApiResponse homeResult;
    /**
     * Each field is written only by wrapCallback for its request code and read by findMerchandise;
     * a later successful reply with the same code overwrites the earlier one.
     */
    private ApiResponse keywordSearchResult;
    private ApiResponse cartRecommendResult;
    private ApiResponse cartSimilarResult;

    /**
     * 重写请求返回结果
     */
    private RequestCallback wrapCallback(final RequestCallback callback) {
        // Wraps the caller's callback so that error replies are turned into failures and selected
        // successful replies are stored before the caller sees them.
        return new RequestCallback() {
            @Override
            public void onSuccess(int tag, ApiResponse response, boolean isFromCache, String tag_string) {
                // A null reply or one that checkError rejects is reported through onError with
                // code -1, so the reply's own errorCode is not forwarded.
                if (StringUtils2.getInstance().isNull(response) || checkError(tag, response)) {

                    //回调请求成功无法业务处理直接失败
                    callback.onError(tag, -1, "response is null", tag_string);

                } else {
                    // Only these four codes are stored; replies with any other code are forwarded
                    // without being kept.
                    switch (tag) {
                        case REQ_HOME:
                            homeResult = response;
                            break;
                        case REQ_KEYWORD_SEARCH:
                            keywordSearchResult = response;
                            break;
                        case REQ_CART_RECOMMEND:
                            cartRecommendResult = response;
                            break;
                        case REQ_CART_SIMILAR:
                            cartSimilarResult = response;
                            break;
                    }
                    // Storing happens first, so the caller can already call findMerchandise with
                    // this reply inside its onSuccess.
                    callback.onSuccess(tag, response, isFromCache, tag_string);
                }
            }

            @Override
            public void onError(int tag, int errorCode, String errorMsg, String tag_string) {
                // Transport errors pass through with their original code and message.
                callback.onError(tag, errorCode, errorMsg, tag_string);
            }

        };
    }

    /**
     * 在大数据结束请求后缓存数据
     */
    public Merchandise findMerchandise(int tag, String sm_seq) {
        // Picks the stored reply for the code and casts its body; any other code, or no stored
        // reply yet, gives null.
        switch (tag) {
            case REQ_KEYWORD_SEARCH:
                if (!StringUtils2.getInstance().isNull(keywordSearchResult))
                    return findMerchandiseInResponse((RecResponse) keywordSearchResult.body, sm_seq);
                break;
            case REQ_CART_RECOMMEND:
                if (!StringUtils2.getInstance().isNull(cartRecommendResult))
                    return findMerchandiseInResponse((RecResponse) cartRecommendResult.body, sm_seq);
                break;
            case REQ_CART_SIMILAR:
                if (!StringUtils2.getInstance().isNull(cartSimilarResult))
                    return findMerchandiseInResponse((RecResponse) cartSimilarResult.body, sm_seq);
                break;
            case REQ_HOME:
                if (!StringUtils2.getInstance().isNull(homeResult))
                    return findMerchandiseInHome((NetHomeRec) homeResult.body, sm_seq);
                break;
        }
        return null;
    }

    /**
     * Only the first recommendation is searched, and the lookup by sm_seq is left to
     * RecommendInfo.getMerchandise.
     */
    public Merchandise findMerchandiseInResponse(RecResponse response, String sm_seq) {
        if (!StringUtils2.getInstance().isNull(response) && !StringUtils2.getInstance().isEmpty(response.getRecommendList()) && !StringUtils2.getInstance().isNull(response.getRecommendList().get(0))) {
            RecommendInfo info = response.getRecommendList().get(0);
            return info.getMerchandise(sm_seq);
        }
        return null;
    }

    //猜你喜欢
    public Merchandise findMerchandiseInHome(NetHomeRec home, String sm_seq) {
        // Searches only the first recommendation's merchandise list of the home reply.
        if (!StringUtils2.getInstance().isNull(home) && !StringUtils2.getInstance().isEmpty(home.recommendList)) {
            ArrayList<RecommendInfo> recommendInfoList = home.recommendList;
            if (!StringUtils2.getInstance().isEmpty(recommendInfoList)) {
                recommendInfoList.get(0).getKeyword();
                List<Merchandise> merchandises = recommendInfoList.get(0).getMerchandiseList();
                // A null sm_seq or an empty list gives null. Otherwise the first item with an
                // equal sm_seq wins: with items "7" and "9", asking for "9" returns the second.
                if (sm_seq == null || Utils.isEmpty(merchandises)) return null;
                for (Merchandise merchandise : merchandises) {
                    if (sm_seq.equals(merchandise.getSm_seq())) {
                        return merchandise;
                    }
                }
            }
        }
        return null;
    }

    /**
     * After this, findMerchandise returns null for every code until new successful replies arrive.
     */
    public void release() {
        homeResult = null;
        keywordSearchResult = null;
        cartRecommendResult = null;
        cartSimilarResult = null;
    }

    /** The free-shipping reply, whose body is a FeeNeed. */
    public static class NetFeeNeed extends ApiResponse<FeeNeed> {
    }
}
