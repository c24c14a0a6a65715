/*
 * Queries the scan-lookup endpoint for scanned content one page at a time. Each async overload
 * stores content, page and size and then posts a request whose body is built from those stored
 * fields. asyncNextPage reuses the stored values with the page advanced.
 */
package com.calmebex.market.common.codeScan.model;

import android.support.v4.util.ArrayMap;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.common.codeScan.bean.ScanUrl;
import com.calmebex.market.common.location.BaseModel;
import com.calmebex.market.utils.Utils;

public class ScanUrlModel extends BaseModel<ScanUrl> {
    private static final int PAGE_SIZE = 20;
    private String content = null;
    private int    page    = 0;
    private int    size    = 0;

    /**
     * Returns false without touching stored state if content is empty or page is below 1;
     * otherwise it returns the result of postRequest.
     */
    public boolean async(String content, int page, int size) {
        if (!Utils.isEmpty(content) && page >= 1) {
            this.content = content;
            this.page = page;
            this.size = size;
            return postRequest(0, false, false);
        }
        return false;
    }

    public boolean async(String content, int page) {
        return async(content, page, PAGE_SIZE);
    }

    public boolean async(String content) {
        return async(content, 1, PAGE_SIZE);
    }

    /**
     * Needs an earlier accepted async call: after async("123"), this posts page 2 with size 20.
     * The page is advanced before the request is posted.
     */
    public boolean asyncNextPage() {
        if (!Utils.isEmpty(content) && page >= 1) {
            page++;
            return postRequest(0, false, false);
        }
        return false;
    }


    @Override
    protected String prepareRequestUrl(int reqCode) {
        return FNConstants.ApiConfig.getNetConfig().wirelessAPI.scanUrl;
    }

    @Override
    protected ArrayMap<String, Object> prepareRequestBody(int reqCode) {

        ArrayMap<String, Object> body = new ArrayMap<>();
        body.put("content", content);
        body.put("page", page);
        body.put("size", size);
        return body;
    }


}
