/*
 * Response type whose payload is the chat environment info bean.
 */
package com.calmebex.moumou.http.response;

import com.calmebex.moumou.base.api.BaseResponse;
import com.calmebex.moumou.http.bean.MMChatEnvInfo;

public class MMInitChatEnvResponse extends BaseResponse<MMChatEnvInfo> {

}
