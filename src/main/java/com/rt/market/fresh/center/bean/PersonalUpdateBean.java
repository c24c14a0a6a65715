package com.rt.market.fresh.center.bean;

import com.rt.market.fresh.common.bean.FMResponse;

/** The answer of a change to the member's data (nickname, head image): the message to show. */
public class PersonalUpdateBean extends FMResponse<PersonalUpdateBean> {
    public String msg;
}
