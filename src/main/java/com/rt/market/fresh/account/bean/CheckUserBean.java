/*
 * Server answer about a user: the exists and phone-bound flags as strings, plus the phone;
 * Serializable, so it can be put into a Bundle.
 */
package com.rt.market.fresh.account.bean;

import com.rt.market.fresh.common.bean.FMResponse;
import java.io.Serializable;

public class CheckUserBean extends FMResponse<CheckUserBean> implements Serializable {
    public String isUserExist;
    public String isBindPhone;
    public String phone;
}
