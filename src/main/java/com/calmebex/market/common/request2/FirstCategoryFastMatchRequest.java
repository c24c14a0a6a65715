package com.calmebex.market.common.request2;

import com.torsano.lib.core.app.DiskCache;
import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.KeyHasher;
import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.bean.FirstCategory;
import com.calmebex.market.common.callback.RequestCallback;

import java.util.Map;

/**
 * Fast-match top-level categories, cached under the URL alone with its own version key, separate
 * from FirstCategoryRequest.
 */
public class FirstCategoryFastMatchRequest extends BaseRequest {
    public static final String FIRST_CATEGORY_FAST_VERSION_NO = "first_category_fast_version_no";
    private Map<String, String> params;

    public FirstCategoryFastMatchRequest(Map<String, String> params, RequestCallback requestCallback) {
        super(requestCallback);
        this.params = params;
    }

    @Override
    protected String getUrl() {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.getFirstCategoryFastMatch;
    }

    @Override
    protected ApiResponse getResponseClass() {
        return new FirstCategory();
    }

    @Override
    protected Map<String, Object> buildBody(Map<String, Object> map) {
        return map;
    }

    @Override
    protected Map<String, String> getPostParams() {
        return params;
    }

    @Override
    protected ApiResponse processResponse(ApiResponse apiResponse) {
        if (apiResponse == null) {
            return null;
        }
        // 数据为空时读取缓存，版本号变化时更新缓存
        boolean updateSuccess = false;
        // An empty categoryList falls back to the cache. A missing or unparseable cache gives a
        // null result.
        FirstCategory first = (FirstCategory) apiResponse.getBody();
        if (StringUtils2.getInstance().isNull(first) || StringUtils2.getInstance().isEmpty(first.getCategoryList())) {
            String json = getCachedValue(getUrl());
            apiResponse = JsonConverter.getInstance().fromJson(json, getResponseClass().getClass());
        } else if (first.getVersionNo() != null) {
            // The cache is overwritten only when the version changes. A null versionNo keeps the
            // old cache.
            if (!first.getVersionNo().equals(DiskCache.getInstance(FNApplication.getContext()).getAsString(KeyHasher.getInstance().hashKey(FIRST_CATEGORY_FAST_VERSION_NO)))) {
                putCachedValue(getUrl(), JsonConverter.getInstance().toJson(apiResponse));
                updateSuccess = true;
            }
        }

        if (apiResponse == null) {
            return null;
        }

        // Re-read the body, since apiResponse may be the cached copy.
        first = (FirstCategory) apiResponse.getBody();
        if (!StringUtils2.getInstance().isNull(first) && !StringUtils2.getInstance().isEmpty(first.getCategoryList())) {
            // The version is saved only after a fresh write with errorCode 0.
            if (updateSuccess && apiResponse.errorCode == 0) {
                DiskCache.getInstance(FNApplication.getContext()).putKeyValue(KeyHasher.getInstance().hashKey("category_version"), KeyHasher.getInstance().hashKey(FIRST_CATEGORY_FAST_VERSION_NO), first.getVersionNo());
            }
        }
        return apiResponse;
    }

    @Override
    protected boolean shouldSkipRequest() {
        // Cached data is sent first, then the base class decides whether to skip the network call.
        sendPlainRequest(getCachedValue(getUrl()));
        return super.shouldSkipRequest();
    }
}
