/*
 * Response type whose payload is the network user info bean.
 */
package com.calmebex.moumou.http.response;

import com.calmebex.moumou.base.api.BaseResponse;
import com.calmebex.moumou.http.base.MMNetUserInfo;

public class MMGetUserInfoResponse extends BaseResponse<MMNetUserInfo> {
}
