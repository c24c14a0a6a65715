/*
 * Wraps a list of MMRecentMerchant entries, returning and replacing the same list reference; null
 * until set.
 */
package com.calmebex.moumou.http.bean;

import java.util.List;

public class MMNetRecentMerchant {


    private List<MMRecentMerchant> merchantInfos;

    public List<MMRecentMerchant> getMerchantInfos() {
        return merchantInfos;
    }

    public void setMerchantInfos(List<MMRecentMerchant> merchantInfos) {
        this.merchantInfos = merchantInfos;
    }
}
