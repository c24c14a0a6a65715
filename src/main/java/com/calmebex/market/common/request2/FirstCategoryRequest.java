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
 * Top-level categories with a disk cache keyed by the URL alone. The stored version is sent as
 * versionNo so the server can compare it.
 */
public class FirstCategoryRequest extends BaseRequest {

    public static final String FIRST_CATEGORY_VERSION_NO = "first_category_version_no";

    public FirstCategoryRequest(RequestCallback requestCallback) {
        super(requestCallback);
    }

    @Override
    public String getUrl() {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.generalGetfirstcategory;
    }

    @Override
    public ApiResponse getResponseClass() {
        return new FirstCategory();
    }

    @Override
    public Map<String, Object> buildBody(Map<String, Object> map) {
        // The version read here is the one written in processResponse, after a successful fresh
        // response.
        map.put("versionNo", DiskCache.getInstance(FNApplication.getContext()).getAsString(KeyHasher.getInstance().hashKey(FIRST_CATEGORY_VERSION_NO)));
        return map;
    }

    @Override
    protected Map<String, String> getPostParams() {
        // Returns null, so no post params come from this class; the request relies on buildBody.
        return null;
    }

    @Override
    protected ApiResponse processResponse(ApiResponse apiResponse) {
        if (apiResponse == null) {
            return null;
        }
        // 数据为空时读取缓存，版本号变化时更新缓存
        boolean updateSuccess = false;
        // An empty categoryList falls back to the cached JSON. A missing or unparseable cache
        // makes apiResponse null, and null is returned.
        FirstCategory first = (FirstCategory) apiResponse.getBody();
        if (StringUtils2.getInstance().isNull(first) || StringUtils2.getInstance().isEmpty(first.getCategoryList())) {
            String json = getCachedValue(getUrl());
            apiResponse = JsonConverter.getInstance().fromJson(json, getResponseClass().getClass());
        } else if (first.getVersionNo() != null) {
            // The cache is overwritten only when the server version differs from the stored one. A
            // null versionNo leaves the cache untouched.
            if (!first.getVersionNo().equals(DiskCache.getInstance(FNApplication.getContext()).getAsString(KeyHasher.getInstance().hashKey(FIRST_CATEGORY_VERSION_NO)))) {
                putCachedValue(getUrl(), JsonConverter.getInstance().toJson(apiResponse));
                updateSuccess = true;
            }
        }

        if (apiResponse == null) {
            return null;
        }

        // Re-read the body, since apiResponse may now be the cached copy.
        first = (FirstCategory) apiResponse.getBody();
        if (!StringUtils2.getInstance().isNull(first) && !StringUtils2.getInstance().isEmpty(first.getCategoryList())) {
            // The version is saved only after a fresh cache write with errorCode 0, keeping the
            // cache and the version in step.
            if (updateSuccess && apiResponse.errorCode == 0) {
                DiskCache.getInstance(FNApplication.getContext()).putKeyValue(KeyHasher.getInstance().hashKey("category_version"), KeyHasher.getInstance().hashKey(FIRST_CATEGORY_VERSION_NO), first.getVersionNo());
            }
        }
        return apiResponse;
    }

    @Override
    protected boolean shouldSkipRequest() {
        // Sends the cached value right away, then lets the base class decide whether to skip the
        // network call.
        sendPlainRequest(getCachedValue(getUrl()));
        return super.shouldSkipRequest();
    }
}
