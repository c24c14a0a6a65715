package com.calmebex.moumou.http.response;

import com.calmebex.moumou.base.api.BaseResponse;
import com.calmebex.moumou.http.bean.MMNetRecentMerchant;

/**
 * The user's recent merchants; the request tags it with the user id.
 */
public class MMRecentMerchantResponse extends BaseResponse<MMNetRecentMerchant> {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
