package com.calmebex.moumou.http.response;

import com.calmebex.moumou.base.api.BaseResponse;
import com.calmebex.moumou.http.bean.MMNetOrder;

/**
 * 获取订单列表
 */

public class MMGetOrderListResponse extends BaseResponse<MMNetOrder> {

}
