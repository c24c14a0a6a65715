package com.calmebex.moumou.http.response;

import com.calmebex.moumou.base.api.BaseResponse;
import com.calmebex.moumou.http.bean.MMRouterPath;

/**
 * 连接平台返回实体
 */
public class MMGetRouterPathResponse extends BaseResponse<MMRouterPath> {


}
