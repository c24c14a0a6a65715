package com.calmebex.moumou.http.response;

import com.calmebex.moumou.base.api.BaseResponse;
import com.calmebex.moumou.http.bean.MMNetMerchant;

/**
 * 获取商家信息
 */

public class MMGetMerchantInfoResponse extends BaseResponse<MMNetMerchant> {

}
