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
 * Fast-match child categories, with a cache keyed by the URL plus siSeq and a version key made of
 * the constant plus siSeq.
 */
public class ChildCategoryFastMatchRequest extends BaseRequest {
    public static final String CHILD_CATEGORY_FAST_VERSION_NO = "child_category_fast_version_no";
    private Map<String, String> params;
    private String siSeq;

    public ChildCategoryFastMatchRequest(Map<String, String> params, String siSeq, RequestCallback requestCallback) {
        super(requestCallback);
        this.params = params;
        this.siSeq = siSeq;
    }

    @Override
    protected String getUrl() {
        return  FNConstants.ApiConfig.getInstance().wirelessAPI.getChildCategoryFastMatch;
    }

    @Override
    protected ApiResponse getResponseClass() {
        return new ChildCategory();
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
        // An empty categoryTree falls back to the cached JSON. If the cache is missing or
        // unparseable, the method returns null.
        ChildCategory child = (ChildCategory) apiResponse.getBody();
        if (StringUtils2.getInstance().isNull(child) || StringUtils2.getInstance().isEmpty(child.getCategoryTree())) {
            String json = getCachedValue(getUrl() + siSeq);
            apiResponse = JsonConverter.getInstance().fromJson(json, getResponseClass().getClass());
        } else if (child.getVersionNo() != null) {
            // The cache is rewritten only on a version change. A null versionNo skips the update.
            if (!child.getVersionNo().equals(DiskCache.getInstance(FNApplication.getContext()).getAsString(KeyHasher.getInstance().hashKey(CHILD_CATEGORY_FAST_VERSION_NO + siSeq)))) {
                putCachedValue(getUrl() + siSeq, JsonConverter.getInstance().toJson(apiResponse));
                updateSuccess = true;
            }
        }

        if (apiResponse == null) {
            return null;
        }

        // Re-read the body, since apiResponse may have been replaced by the cached copy.
        child = (ChildCategory) apiResponse.getBody();
        if (!StringUtils2.getInstance().isNull(child) && !StringUtils2.getInstance().isEmpty(child.getCategoryTree())) {
            // The version is stored under getParentSiSeq; the lookup uses siSeq, so both must
            // match. The version is written only after a fresh update with errorCode 0.
            if (updateSuccess && apiResponse.errorCode == 0) {
                DiskCache.getInstance(FNApplication.getContext()).putKeyValue(KeyHasher.getInstance().hashKey("category_version"), KeyHasher.getInstance().hashKey(CHILD_CATEGORY_FAST_VERSION_NO + child.getParentSiSeq()), child.getVersionNo());
            }
        }
        return apiResponse;
    }

    @Override
    protected boolean shouldSkipRequest() {
        // Cached data is delivered first, then the base class decides whether to skip the request.
        sendPlainRequest(getCachedValue(getUrl() + siSeq));
        return super.shouldSkipRequest();
    }
}
