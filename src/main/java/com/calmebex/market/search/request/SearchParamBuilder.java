package com.calmebex.market.search.request;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the request parameters of the brand and delivery-area filter screens.
 */
public class SearchParamBuilder {

    private static final SearchParamBuilder instance = new SearchParamBuilder();

    private SearchParamBuilder() {
    }

    public static SearchParamBuilder getInstance() {
        return instance;
    }

    /**
     * The brands of a category (si_seq) or of a search; av_seq names the brands already found.
     */
    public Map<String, String> buildParams(String si_seq, String av_seq) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("si_seq", si_seq == null ? "" : si_seq);
        params.put("av_seq", av_seq == null ? "" : av_seq);
        return params;
    }

    public Map<String, String> getBrandParams(String si_seq, String brandSeq) {
        return buildParams(si_seq, brandSeq);
    }

    /**
     * The areas under parentCode; an empty code asks for the provinces.
     */
    public Map<String, String> getAddressParams(String parentCode) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("code", parentCode == null ? "" : parentCode);
        return params;
    }
}
