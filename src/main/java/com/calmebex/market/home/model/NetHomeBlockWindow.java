/*
 * Response wrapper whose payload type is HomeADWindowInfo. It adds no members.
 */
package com.calmebex.market.home.model;

import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.home.bean.HomeADWindowInfo;

public class NetHomeBlockWindow extends ApiResponse<HomeADWindowInfo> {
}
