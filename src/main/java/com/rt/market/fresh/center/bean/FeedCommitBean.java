/*
 * The feedback submit answer, an FMResponse whose only own field is msg.
 */
package com.rt.market.fresh.center.bean;

import com.rt.market.fresh.common.bean.FMResponse;

public class FeedCommitBean extends FMResponse<FeedCommitBean> {
    public String msg;
}
