package com.calmebex.market.search.api;

import com.calmebex.market.application.FNApplication;
import com.calmebex.market.search.model.BaseFilter;
import com.calmebex.market.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the request parameters of the search screens: the filter selection of a keyword or
 * category search, the fast-access (delivery) info of a category and the delivery-area levels.
 * The keys follow the ones SearchList sends with a search.
 */
public class SearchApi {

    private static final SearchApi instance = new SearchApi();

    private SearchApi() {
    }

    public static SearchApi getInstance() {
        return instance;
    }

    /**
     * Filter selection for a keyword search; filter is the filter whose choices are asked for.
     */
    public Map<String, String> searchGoods(boolean isFastDelivery, String keywords, BaseFilter filter) {
        Map<String, String> params = baseParams(isFastDelivery, filter);
        params.put("keywords", keywords == null ? "" : keywords);
        return params;
    }

    /**
     * Filter selection for a category search.
     */
    public Map<String, String> searchCategory(boolean isFastDelivery, String si_seq, BaseFilter filter) {
        Map<String, String> params = baseParams(isFastDelivery, filter);
        params.put("si_seq", si_seq == null ? "" : si_seq);
        return params;
    }

    public Map<String, String> queryDeliveryInfo(String si_seq) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("si_seq", si_seq == null ? "" : si_seq);
        params.put("areaCode", areaCode());
        return params;
    }

    /**
     * The areas under parentCode; an empty code asks for the provinces.
     */
    public Map<String, String> getAreaInfo(String parentCode) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("code", parentCode == null ? "" : parentCode);
        return params;
    }

    private Map<String, String> baseParams(boolean isFastDelivery, BaseFilter filter) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("from", isFastDelivery ? "1" : "0");
        params.put("areaCode", areaCode());
        if (filter != null && !Utils.isEmpty(filter.getSeq())) {
            params.put("filter_seq", filter.getSeq());
        }
        return params;
    }

    private String areaCode() {
        String areaCode = FNApplication.getInstance().getAccountInfo().areaCode;
        return areaCode == null ? "" : areaCode;
    }
}
