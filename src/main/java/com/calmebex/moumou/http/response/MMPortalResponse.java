package com.calmebex.moumou.http.response;

import com.calmebex.moumou.base.api.BaseResponse;
import com.calmebex.moumou.http.bean.MMNetPortalConfig;

/**
 * 获取导航栏配置接口
 */

public class MMPortalResponse extends BaseResponse<MMNetPortalConfig> {
}
