/*
 * Server answer to a phone-binding request: a message and its message type.
 */
package com.rt.market.fresh.account.bean;

import com.rt.market.fresh.common.bean.FMResponse;

public class BindPhoneBean extends FMResponse<BindPhoneBean> {
    public String msg;
    public String msgType;
}
