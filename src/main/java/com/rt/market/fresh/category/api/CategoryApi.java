/*
 * Builds and sends the category and category-search HTTP requests for the shop currently held in
 * AppSession. Each public method picks an endpoint URL from ApiEnvironment and builds a parameter
 * map in the matching private builder. It then hands both to sendRequest, together with the class
 * the response should be parsed into. Results reach the caller only through the SimpleHttpListener
 * it supplies; nothing is returned or stored here.
 */
package com.rt.market.fresh.category.api;

import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.application.ImageLoader;
import com.rt.market.fresh.category.bean.ChildCategoryResponse;
import com.rt.market.fresh.category.bean.NewFirstCategoryResponse;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.search.bean.SearchInfo;

import lib.core.request.SimpleHttpListener;
import lib.core.util.StringUtils2;

public class CategoryApi {

    /**
     * Fixed page size, sent as one_page_size with every category search.
     */
    public static final int PAGE_SIZE = 10;

    public void requestFirstCategory(SimpleHttpListener callback) {
        String url = ApiEnvironment.getInstance().wirelessAPI.firstCategory;
        android.support.v4.util.ArrayMap params = buildFirstParams();
        sendRequest(url, params, NewFirstCategoryResponse.class, callback);
    }

    /**
     * categoryLevel is sent as the type parameter and categoryCode as categorySeq.
     */
    public void requestChildCategories(int categoryLevel, String categoryCode, SimpleHttpListener callback) {
        String url = ApiEnvironment.getInstance().wirelessAPI.childCategory;
        android.support.v4.util.ArrayMap params = buildChildParams(categoryLevel, categoryCode);
        sendRequest(url, params, ChildCategoryResponse.class, callback);
    }

    public void requestSearchByCategory(String cgID, String cgTyp, String ctpID, int type, int level,
                                        String pageSorter, int pageIndex, SimpleHttpListener callback) {
        String url = ApiEnvironment.getInstance().wirelessAPI.merchandiseSearchByCategory;
        android.support.v4.util.ArrayMap params = buildSearchParams(cgID, cgTyp, ctpID, type, level, pageSorter, pageIndex);
        sendRequest(url, params, SearchInfo.class, callback);
    }

    /**
     * Optional paging values are left out rather than sent empty: pageSorter only when it is
     * non-empty, and page_index only when above zero, so a pageIndex of 0 or -1 omits it. cgTyp
     * goes out as si_seq and cgID as gcSeq.
     */
    private android.support.v4.util.ArrayMap<String, Object> buildSearchParams(String cgID, String cgTyp, String ctpID, int type,
                                                                      int level, String pageSorter, int
                                                                              pageIndex) {
        android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap();
        params.put("si_seq", cgTyp);
        params.put("gcSeq", cgID);
        params.put("cp_seq", ctpID);
        params.put("level", level);
        params.put("type", type);
        if (!StringUtils2.isEmpty(pageSorter))
            params.put("page_start_end", pageSorter);
        params.put("one_page_size", PAGE_SIZE);
        if (pageIndex > 0)
            params.put("page_index", pageIndex);
        // shopId is read from the session's shop info on every call, so the store always follows
        // the current shop.
        params.put("store_id", AppSession.getInstance().loadShopInfo().shopId);
        return params;
    }

    private android.support.v4.util.ArrayMap<String, Object> buildChildParams(int type, String categorySeq) {
        android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap();
        params.put("type", type);
        params.put("categorySeq", categorySeq);
        params.put("storeCode", AppSession.getInstance().loadShopInfo().shopId);
        return params;
    }

    private android.support.v4.util.ArrayMap<String, Object> buildFirstParams() {
        android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap();
        params.put("storeCode", AppSession.getInstance().loadShopInfo().shopId);
        return params;
    }

    /**
     * A null map marks the request as parameterless instead of setting params. The listener
     * receives either the parsed object of clazz or the failure.
     */
    private void sendRequest(String url, android.support.v4.util.ArrayMap<String, Object> params,
                             Class<?> clazz, SimpleHttpListener callback) {

        ImageLoader.ImageLoadRequest request =
                new ImageLoader.ImageLoadRequest(url);
        if (params == null) {
            request.setNoParams(true);
        } else {
            request.setParams(params);
        }
        request.setResponseClass(clazz);
        request.setListener(callback);
        request.build().execute();
    }
}
