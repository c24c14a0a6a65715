/*
 * Requests per-type comment counts for one product through the BaseModel request flow.
 * loadTypeCount stores the product id, and prepareRequestBody reads that stored id when the
 * request is built.
 */
package com.calmebex.market.detail.comments.request;

import android.support.v4.util.ArrayMap;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.common.location.BaseModel;
import com.calmebex.market.detail.comments.bean.TypeCountData;
import com.calmebex.market.utils.Utils;

public class CommentTypeCountRequest extends BaseModel<TypeCountData> {

    /**
     * Holds the product id for the next request; it is sent as "id".
     */
    private String sm_seq = "";

    public CommentTypeCountRequest() {

    }

    @Override
    protected String prepareRequestUrl(int actionCode) {
        return FNConstants.ApiConfig.getNetConfig().wirelessAPI.commentTypeCount;
    }

    @Override
    protected ArrayMap<String, Object> prepareRequestBody(int actionCode) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("id", sm_seq);
        return params;
    }

    public boolean loadTypeCount(String sdd_seq) {

        // An empty id returns false before any request is posted, and the stored id is left
        // unchanged.
        if (Utils.isEmpty(sdd_seq))
            return false;
        this.sm_seq = sdd_seq;

        // Posts with action code 0; the result only tells whether the request was started.
        return postRequest(0, false, false);
    }

}
