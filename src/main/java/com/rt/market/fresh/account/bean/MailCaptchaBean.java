package com.rt.market.fresh.account.bean;

import com.rt.market.fresh.common.bean.FMResponse;

/** The answer of the mail code call; its callers only need to know that it succeeded. */
public class MailCaptchaBean extends FMResponse<MailCaptchaBean> {
}
