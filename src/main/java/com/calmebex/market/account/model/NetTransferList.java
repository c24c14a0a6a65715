package com.calmebex.market.account.model;

import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.search.bean.RespGetSMbyKeyOrCategory;

/**
 * 转赠订单的数据
 */
public class NetTransferList extends ApiResponse<RespGetSMbyKeyOrCategory> {
}
