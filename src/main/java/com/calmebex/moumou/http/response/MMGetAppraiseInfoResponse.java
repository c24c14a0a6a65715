package com.calmebex.moumou.http.response;

import com.calmebex.moumou.base.api.BaseResponse;
import com.calmebex.moumou.http.bean.MMNetSatisfaction;

/**
 * 获取评价信息
 */

public class MMGetAppraiseInfoResponse extends BaseResponse<MMNetSatisfaction> {


}
