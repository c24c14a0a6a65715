/*
 * Sends a like for a single comment through the BaseModel request flow. likeComment stores the
 * comment id, and prepareRequestBody then reads it when the request is built, so the id has to be
 * set before postRequest runs.
 */
package com.calmebex.market.detail.comments.request;

import android.support.v4.util.ArrayMap;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.common.location.BaseModel;
import com.calmebex.market.detail.comments.bean.PraiseData;

public class CommentLikeRequest extends BaseModel<PraiseData> {

    /**
     * Empty until likeComment runs; it is the only value placed in the request body.
     */
    private String commentId = "";

    public CommentLikeRequest() {

    }

    @Override
    protected String prepareRequestUrl(int actionCode) {
        return FNConstants.ApiConfig.getNetConfig().wirelessAPI.commentLike;
    }

    @Override
    protected ArrayMap<String, Object> prepareRequestBody(int actionCode) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("comment_id", commentId);

        return params;
    }

    /**
     * Posts with action code 0 and returns whatever postRequest reports.
     */
    public boolean likeComment(String commentId) {
        this.commentId = commentId;
        return postRequest(0, false, false);
    }
}
