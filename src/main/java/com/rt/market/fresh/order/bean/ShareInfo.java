/*
 * Response typed on itself; unlike in FMNetPaySuccessShare, isActive here is an int.
 */
package com.rt.market.fresh.order.bean;

import com.rt.market.fresh.common.bean.FMResponse;

public class ShareInfo extends FMResponse<ShareInfo> {
    public int isActive;
    public ShareContent info;
}
