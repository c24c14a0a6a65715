package com.rt.market.fresh.account.bean;

import com.rt.market.fresh.common.bean.FMResponse;

public class SmsCaptchaBean extends FMResponse<SmsCaptchaBean> {
}
