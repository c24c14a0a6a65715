/*
 * Builds signed parameters for the category and store endpoints and wraps them in request objects.
 * The builders share one sequence: take the protocol map, fill a body, nest it under "body",
 * convert to JSON, then sign. Both child-category variants and the fast first-category variant
 * send a versionNo read from DiskCache under a hashed key. The fast-match variants and the
 * nearby-store request also add location values from LocationHelper, AddressManager and
 * FNApplication.
 */
package com.calmebex.market.common.request;

import com.torsano.lib.core.app.DiskCache;
import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.KeyHasher;
import com.torsano.lib.ext.volley.Request;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.base.RequestParamsBuilder;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.location.AddressManager;
import com.calmebex.market.common.location.LocationHelper;
import com.calmebex.market.common.request2.ChildCategoryFastMatchRequest;
import com.calmebex.market.common.request2.ChildCategoryRequest;
import com.calmebex.market.common.request2.FastAccessRequest;
import com.calmebex.market.common.request2.FirstCategoryFastMatchRequest;
import com.calmebex.market.common.request2.FirstCategoryRequest;

import java.util.Map;

/**
 * Sets up the category-related requests: top-level categories, child categories, their fast-match
 * variants, and the nearby-store lookup.
 */
public final class CategoryRepository extends RequestParamsBuilder {

    public static final String CATEGORY_VERSION_KEY = "category_version";

    // Singleton
    public static CategoryRepository getInstance() {
        return CategoryHolder.instance;
    }

    private CategoryRepository() {}

    public Request requestCategories(RequestCallback callback) {
        // No parameters are built here; FirstCategoryRequest receives only the callback.
        Request request = new FirstCategoryRequest(callback).newRequest();
        return request;
    }

    public Request requestChildCategories(String siSeq, int type, RequestCallback callback) {
        // siSeq goes into the signed body and is also passed to the request object itself.
        Request request = new ChildCategoryRequest(buildChildCategoryParams(siSeq, type), siSeq, false, callback).newRequest();
        return request;
    }

    public Map<String, String> buildChildCategoryParams(String siSeq, int type) {
        Map map;
        Map bodyMap;

        // Protocol
        map = getRequestParams();

        bodyMap = getBodyParams();
        bodyMap.put("siSeq", siSeq);
        bodyMap.put("type", type);
        // The cache key adds siSeq to a fixed prefix before hashing, so each parent category has
        // its own stored version. For example, siSeq "12" reads the entry for the hash of
        // "child_category_version_no12".
        bodyMap.put("versionNo", DiskCache.getInstance(FNApplication.getContext()).getAsString(KeyHasher.getInstance().hash("child_category_version_no" + siSeq)));

        // Assemble
        map.put("body", bodyMap);
        String json = JsonConverter.getInstance().toJson(map);
        Map<String, String> params = buildSignedParams(json);
        return params;
    }

    public Request requestFirstCategories(RequestCallback callback) {
        Request request = new FirstCategoryFastMatchRequest(buildFirstCategoryParams(), callback).newRequest();
        return request;
    }

    private Map<String, String> buildFirstCategoryParams() {
        Map map;
        Map bodyMap;

        // Protocol
        map = getRequestParams();

        bodyMap = getBodyParams();
        // Appending "" turns the numeric coordinates into strings, while store_id and
        // delivery_type are sent exactly as LocationHelper returns them.
        bodyMap.put("lng", LocationHelper.getInstance().getLongitude() + "");
        bodyMap.put("lat", LocationHelper.getInstance().getLatitude() + "");
        bodyMap.put("store_id", LocationHelper.getInstance().getWarehouseCode());
        bodyMap.put("delivery_type", LocationHelper.getInstance().getDeliveryType());
        // This version key is a single fixed entry, not one per category, because the first-level
        // request takes no siSeq.
        bodyMap.put("versionNo", DiskCache.getInstance(FNApplication.getContext()).getAsString(KeyHasher.getInstance().hash("first_category_fast_version_no")));

        // Assemble
        map.put("body", bodyMap);
        String json = JsonConverter.getInstance().toJson(map);
        Map<String, String> params = buildSignedParams(json);
        return params;
    }

    public Request requestChildCategoryFast(String siSeq, String gcSeq, int type, RequestCallback callback) {
        Request request = new ChildCategoryFastMatchRequest(buildChildCategoryFastParams(siSeq, gcSeq, type), siSeq, callback).newRequest();
        return request;
    }

    private Map<String, String> buildChildCategoryFastParams(String siSeq, String gcSeq, int type) {
        Map map;
        Map bodyMap;
        // Protocol
        map = getRequestParams();

        bodyMap = getBodyParams();

        bodyMap.put("siSeq", siSeq);
        bodyMap.put("gcSeq", gcSeq);
        bodyMap.put("type", type);

        bodyMap.put("lng", LocationHelper.getInstance().getLongitude() + "");
        bodyMap.put("lat", LocationHelper.getInstance().getLatitude() + "");
        bodyMap.put("store_id", LocationHelper.getInstance().getWarehouseCode());
        bodyMap.put("delivery_type", LocationHelper.getInstance().getDeliveryType());
        // The prefix differs from the one in buildChildCategoryParams, so the plain and fast child
        // requests for the same siSeq read separate cached versions.
        bodyMap.put("versionNo", DiskCache.getInstance(FNApplication.getContext()).getAsString(KeyHasher.getInstance().hash("child_category_fast_version_no" + siSeq)));

        // Assemble
        map.put("body", bodyMap);
        String json = JsonConverter.getInstance().toJson(map);
        Map<String, String> params = buildSignedParams(json);
        return params;
    }

    public Request requestNearbyStore(String siSeq, RequestCallback callback) {
        Request request = new FastAccessRequest(buildNearbyStoreParams(siSeq), callback).newRequest();
        return request;
    }

    private Map<String, String> buildNearbyStoreParams(String siSeq) {
        Map map;
        Map bodyMap;

        // Protocol
        map = getRequestParams();
        // Body
        bodyMap = getBodyParams();

        // Two coordinate pairs are sent together: glat and glng come from AddressManager, and plat
        // and plng come from fields on FNApplication.
        bodyMap.put("glat", AddressManager.getInstance().getGdLatitude());
        bodyMap.put("glng", AddressManager.getInstance().getGdLongitude());
        bodyMap.put("plat", FNApplication.getInstance().latitude);
        bodyMap.put("plng", FNApplication.getInstance().longitude);
        bodyMap.put("siSeq", siSeq);
        bodyMap.put("recentAddrId", LocationHelper.getInstance().getSavedAddressId());
        // from is always the fixed string "1" for this request.
        bodyMap.put("from", "1");

        // Assemble
        map.put("body", bodyMap);
        String json = JsonConverter.getInstance().toJson(map);
        Map<String, String> params = buildSignedParams(json);
        return params;
    }

    private static class CategoryHolder {
        private static final CategoryRepository instance = new CategoryRepository();
    }
}
