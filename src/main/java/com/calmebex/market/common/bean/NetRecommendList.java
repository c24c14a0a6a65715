/*
 * Models a response whose body is a RecResponse. The public accessors pick the merchandise list or
 * the keyword of one recommendation by position. Each accessor re-reads the body on every call and
 * falls back to an empty list or null when the body, the list or the position is missing. A
 * private helper can prefix relative picture paths with the body's picUrlBase.
 */
package com.calmebex.market.common.bean;

import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.bean.newbean.RecResponse;
import com.calmebex.market.common.bean.newbean.RecommendInfo;

import java.util.ArrayList;
import java.util.List;

public class NetRecommendList extends ApiResponse<RecResponse> {

    public RecResponse getResponseInfo() {
        return body;
    }

    private void assembleSm_pic() {
        if (this.getRecommendList() != null) {
            for (RecommendInfo recommendInfo : this.getRecommendList()) {
                List<Merchandise> Merchandises = recommendInfo.getMerchandiseList();
                for (Merchandise each : Merchandises) {
                    if (isHttpUrl(each.getSm_pic()) == false) {
                        each.setSm_pic(String.format("%s%s", this.getResponseInfo().getPicUrlBase(), each.getSm_pic()));
                    }
                }
            }
        }
    }

    /**
     * Returns null when the body is null; otherwise it returns whatever list the body holds, which
     * may itself be null.
     */
    private List<RecommendInfo> getRecommendList() {
        if (this.getResponseInfo() != null) {
            return this.getResponseInfo().getRecommendList();
        }
        return null;
    }

    /**
     * Only the upper bound is checked, so the index must be non-negative. Past the end, or with no
     * data, a new empty list is returned; in range, the list held by the body is returned.
     */
    public List<Merchandise> getMerchandiseList(int index) {
        if (this.getRecommendList() != null && this.getRecommendList().size() > index) {
            return this.getRecommendList().get(index).getMerchandiseList();
        }
        return new ArrayList<>();
    }

    /**
     * Same range rule as getMerchandiseList, but the fallback here is null rather than an empty
     * value.
     */
    public String getKeyword(int index) {
        if (this.getRecommendList() != null && this.getRecommendList().size() > index) {
            return this.getRecommendList().get(index).getKeyword();
        }
        return null;
    }

    private boolean isHttpUrl(String url) {
        return url != null && (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"));
    }

}
