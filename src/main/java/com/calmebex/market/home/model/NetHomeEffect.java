/*
 * Response wrapper whose payload type is HomeEffectBean. It adds no members of its own.
 */
package com.calmebex.market.home.model;

import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.home.bean.HomeEffectBean;

public class NetHomeEffect extends ApiResponse<HomeEffectBean> {

}
