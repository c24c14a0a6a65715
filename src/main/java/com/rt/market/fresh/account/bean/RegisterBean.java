/*
 * The register response: the new member's memGuid and token.
 */
package com.rt.market.fresh.account.bean;

import com.rt.market.fresh.common.bean.FMResponse;

public class RegisterBean extends FMResponse<RegisterBean> {
    public String memGuid;
    public String token;
}
