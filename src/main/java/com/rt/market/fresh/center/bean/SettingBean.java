package com.rt.market.fresh.center.bean;

import com.rt.market.fresh.common.bean.FMResponse;

/** What the settings page shows: the bound phone and which passwords are set ("1"). */
public class SettingBean extends FMResponse<SettingBean> {
    public String bindPhone;
    public String isSetLoginPassword;
    public String isSetPayPassword;
}
