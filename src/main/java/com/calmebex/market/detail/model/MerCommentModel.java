/*
 * Fetches a short comment list for one merchandise id. asyncComment stores the id and posts
 * request action 0. The base class then calls prepareRequestUrl and prepareRequestBody to build
 * the call, and notifyDataChanged passes the action type on to observers.
 */
package com.calmebex.market.detail.model;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.common.location.BaseModel;
import com.calmebex.market.detail.bean.comment.MerComment;
import com.calmebex.market.utils.Utils;

public class MerCommentModel extends BaseModel<MerComment> {
    /**
     * Replaced only by a non-empty id passed to asyncComment; prepareRequestBody reads it when the
     * request is built.
     */
    private String sm_seq = "";

    @Override
    protected String prepareRequestUrl(int actionType) {
        return FNConstants.ApiConfig.getNetConfig().wirelessAPI.commentGlist;
    }

    @Override
    protected android.support.v4.util.ArrayMap<String, Object> prepareRequestBody(int actionType) {
        android.support.v4.util.ArrayMap<String, Object> body = new android.support.v4.util.ArrayMap<>();
        body.put("page_no", 1);
        body.put("page_size", 3);
        body.put("id", sm_seq);
        body.put("type", 5);
        return body;
    }

    @Override
    protected void notifyDataChanged(int actionType) {
        notifyObservers(actionType);
    }

    /**
     * An empty id returns false without touching the stored id or posting; otherwise the result is
     * whatever postRequest reports.
     */
    public boolean asyncComment(String sm_seq) {
        boolean result = false;
        if (!Utils.isEmpty(sm_seq)){
            this.sm_seq = sm_seq;
            result = postRequest(0, false, false);
        }
        return result;
    }
}
