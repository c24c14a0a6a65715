/*
 * Token response wrapper typing the payload as NetToken, read through getTokenResponse.
 */
package com.wellavia.datamodel.valuebean.response.token;

import com.calmebex.market.account.bean.NetToken;
import com.wellavia.datamodel.valuebean.response.ResponseData;

public class GetTokenResponseData extends ResponseData<NetToken> {


    /**
     * 获取token响应消息结构
     *
     * @return 响应信息
     */
    public NetToken getTokenResponse() {
        // Returns the inherited body.
        return body;
    }

}
