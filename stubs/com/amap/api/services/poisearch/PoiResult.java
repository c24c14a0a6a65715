// Stand-in for AMap's PoiResult: the places a search found.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;

public class PoiResult {

    private final PoiSearch.Query query;
    private final ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
    private final ArrayList<SuggestionCity> suggestionCities = new ArrayList<SuggestionCity>();

    public PoiResult(PoiSearch.Query query) {
        this.query = query;
    }

    public PoiSearch.Query getQuery() {
        return query;
    }

    public ArrayList<PoiItem> getPois() {
        return pois;
    }

    public int getPageCount() {
        return 0;
    }

    public ArrayList<SuggestionCity> getSearchSuggestionCitys() {
        return suggestionCities;
    }
}
