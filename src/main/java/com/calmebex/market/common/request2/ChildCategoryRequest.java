package com.calmebex.market.common.request2;

import com.torsano.lib.core.app.DiskCache;
import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.KeyHasher;
import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.bean.ChildCategory;
import com.calmebex.market.common.callback.RequestCallback;

import java.util.Map;

/**
 * Category children, served with a disk cache. The cache key is the URL plus siSeq, so each parent
 * category and each endpoint (recommend or general) gets its own entry.
 */
public class ChildCategoryRequest extends BaseRequest {
    public static final String COMMON_CATEGORY_VERSION_NO = "common_category_version_no";
    public static final String CHILD_CATEGORY_VERSION_NO = "child_category_version_no";
    private Map<String, String> params;
    private String siSeq;
    private boolean categoryRecommend;

    public ChildCategoryRequest(Map<String, String> params, String siSeq, boolean categoryRecommend, RequestCallback requestCallback) {
        super(requestCallback);
        this.params = params;
        this.siSeq = siSeq;
        this.categoryRecommend = categoryRecommend;
    }

    @Override
    public String getUrl() {
        // categoryRecommend switches both the URL and which version key is compared, so cache
        // entries for the two endpoints never mix.
        return categoryRecommend ?  FNConstants.ApiConfig.getInstance().wirelessAPI.bigDataCategoryRecommend :  FNConstants.ApiConfig.getInstance().wirelessAPI.generalGetchildcategory;
    }

    @Override
    public ApiResponse getResponseClass() {
        return new ChildCategory();
    }

    @Override
    public Map<String, Object> buildBody(Map<String, Object> map) {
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
        // An empty categoryTree falls back to the cached JSON. If the cache is empty or cannot be
        // parsed, apiResponse becomes null and the method returns null below.
        ChildCategory child = (ChildCategory) apiResponse.getBody();
        if (StringUtils2.getInstance().isNull(child) || StringUtils2.getInstance().isEmpty(child.getCategoryTree())) {
            String json = getCachedValue(getUrl() + siSeq);
            apiResponse = JsonConverter.getInstance().fromJson(json, getResponseClass().getClass());
        } else if (child.getVersionNo() != null) {
            if (categoryRecommend) {
                // The recommend variant uses a single version key for all siSeq values, while the
                // general variant appends siSeq to its key. A siSeq with no cached entry yet is
                // written even when the shared version matches.
                if (!child.getVersionNo().equals(DiskCache.getInstance(FNApplication.getContext()).getAsString(KeyHasher.getInstance().hashKey(COMMON_CATEGORY_VERSION_NO)))
                        || getCachedValue(getUrl() + siSeq) == null) {
                    putCachedValue(getUrl() + siSeq, JsonConverter.getInstance().toJson(apiResponse));
                    updateSuccess = true;
                }
            } else {
                // The cache is rewritten only when the version differs from the stored one. A null
                // versionNo never updates the cache.
                if (!child.getVersionNo().equals(DiskCache.getInstance(FNApplication.getContext()).getAsString(KeyHasher.getInstance().hashKey(CHILD_CATEGORY_VERSION_NO + siSeq)))) {
                    putCachedValue(getUrl() + siSeq, JsonConverter.getInstance().toJson(apiResponse));
                    updateSuccess = true;
                }
            }
        }

        if (apiResponse == null) {
            return null;
        }

        // Re-read the body, since apiResponse may have been replaced by the cached copy.
        child = (ChildCategory) apiResponse.getBody();
        if (!StringUtils2.getInstance().isNull(child) && !StringUtils2.getInstance().isEmpty(child.getCategoryTree())) {
            // The version is saved only after a fresh write and when errorCode is 0, so a failed
            // response cannot advance the stored version.
            if (updateSuccess && apiResponse.errorCode == 0) {
                if (categoryRecommend) {
                    DiskCache.getInstance(FNApplication.getContext()).putKeyValue(KeyHasher.getInstance().hashKey("category_version"), KeyHasher.getInstance().hashKey(COMMON_CATEGORY_VERSION_NO), child.getVersionNo());
                } else {
                    // Saving uses getParentSiSeq from the response, while the lookup above uses
                    // siSeq; the two must match for the version check to hit.
                    DiskCache.getInstance(FNApplication.getContext()).putKeyValue(KeyHasher.getInstance().hashKey("category_version"), KeyHasher.getInstance().hashKey(CHILD_CATEGORY_VERSION_NO + child.getParentSiSeq()), child.getVersionNo());
                }
            }
        }
        return apiResponse;
    }

    @Override
    protected boolean shouldSkipRequest() {
        // Delivers the cached value first, then defers to the base class's decision on whether to
        // skip the network call.
        sendPlainRequest(getCachedValue(getUrl() + siSeq));
        return super.shouldSkipRequest();
    }
}
