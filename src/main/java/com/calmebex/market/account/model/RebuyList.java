/*
 * Keeps the shared rebuy list, one page at a time. Each request asks for the page number the
 * previous response named as next, or page 1 before any response. feedBody replaces the stored
 * groups with the new page's groups instead of appending. getMerchandise searches every group's
 * items by sm_seq, and clear drops the body so paging restarts at 1.
 */
package com.calmebex.market.account.model;

import android.support.v4.util.ArrayMap;

import com.calmebex.market.account.bean.RebuyGroup;
import com.calmebex.market.account.bean.RespRebuyList;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.location.BaseModel;

import java.util.ArrayList;

/**
 * 再次购买列表数据
 */
public class RebuyList extends BaseModel<RespRebuyList> {

    /**
     * Eagerly created single instance shared by every caller.
     */
    private static RebuyList mInstance = new RebuyList();

    public static RebuyList oneInstance() {
        return mInstance;
    }

    @Override
    protected String prepareRequestUrl(int requestCode) {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.rebuyList;
    }

    @Override
    protected ArrayMap<String, Object> prepareRequestBody(int requestCode) {
        ArrayMap<String, Object> requestBody = new ArrayMap<String, Object>();
        // The server supplies the next page number; this model does not count pages itself.
        requestBody.put("page", getNextPageIndex());
        return requestBody;
    }

    @Override
    public void feedBody(int actionCode, RespRebuyList body) {
        if (this.body == null) {
            super.feedBody(actionCode, body);
        } else {
            // Replaces the group list rather than extending it, so only the most recent page is
            // held here.
            this.body.setRebuylist(body.getRebuylist());
            this.body.setPicUrlBase(body.getPicUrlBase());
            this.body.setEnd(body.isEnd());
            this.body.setNext(body.getNext());
            this.setChanged();
        }
    }

    @Override
    public void clear() {
        this.body = null;
        super.clear();
    }

    public boolean asyncGetRebuylist() {
        // Always uses request code 0.
        return postRequest(0, false, false);
    }

    private int getNextPageIndex() {
        return body != null ? body.getNext() : 1;
    }

    public String getPicUrlBase() {
        return body != null ? body.getPicUrlBase() : "";
    }

    public ArrayList<RebuyGroup> getRebuyGroup() {
        return body != null ? body.getRebuylist() : null;
    }

    /**
     * 是否到列表的尽头
     */
    public boolean getIsEnd() {
        // Reports not at end before any response has arrived.
        return body != null ? body.isEnd() : false;
    }

    public Merchandise getMerchandise(String smSeq) {

        if (smSeq == null || this.body == null || this.body.getRebuylist() == null) {
            return null;
        }

        // Nested search over groups and then their items; the first match wins, and null comes
        // back when none match.
        for (RebuyGroup rebuyGroup : this.body.getRebuylist()) {
            for (Merchandise merchandise : rebuyGroup.getMerchandise()) {
                if (smSeq.equals(merchandise.getSm_seq())) {
                    return merchandise;
                }
            }
        }
        return null;
    }
}
