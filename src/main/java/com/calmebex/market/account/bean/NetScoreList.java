package com.calmebex.market.account.bean;

import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.bean.newbean.RespScoreList;

/** 返回信息*/
public class NetScoreList extends ApiResponse<RespScoreList> {
}
