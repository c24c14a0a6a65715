// Stand-in for AMap's place search, over the stand-in's own places (core.Places): by keyword in a city, or around a
// point within a bound, nearest first, a page at a time; the result comes to the listener on the main looper.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String query;
        private final String city;
        private int pageSize = 20;
        private int pageNum;
        private boolean cityLimit;

        public Query(String query, String category, String city) {
            this.query = query;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }

        /** The stand-in sorts by distance always. */
        public void setDistanceSort(boolean distanceSort) {
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this(center, radiusInMeters, true);
        }

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public Query getQuery() {
        return query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Searches now and answers on the main looper: the query's page (pages count from 1; 0 is the first too). A
     * query with no keyword and no bound names nothing to look for: CODE_AMAP_CLIENT_INVALID_PARAMETER.
     */
    public void searchPOIAsyn() {
        final Query q = query;
        final PoiResult result;
        final int code;
        boolean noKeyword = q == null || q.query == null || q.query.trim().isEmpty();
        if (q == null || noKeyword && (bound == null || bound.center == null)) {
            result = null;
            code = AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER;
        } else {
            List<PoiItem> found = Places.find(q.query, q.city, q.cityLimit, bound == null ? null : bound.center, bound == null ? 0 : bound.radius);
            int size = Math.max(1, q.pageSize);
            int from = Math.min(found.size(), (Math.max(1, q.pageNum) - 1) * size);
            result = new PoiResult(q, new ArrayList<PoiItem>(found.subList(from, Math.min(found.size(), from + size))),
                    (found.size() + size - 1) / size);
            code = AMapException.CODE_AMAP_SUCCESS;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, code);
                }
            }
        });
    }
}
