/*
 * The reset-password response; isCaptchaCorrect arrives as a String, not a boolean.
 */
package com.rt.market.fresh.account.bean;

import com.rt.market.fresh.common.bean.FMResponse;

public class ResetPasswordBean extends FMResponse<ResetPasswordBean> {
    public String isCaptchaCorrect;
}
