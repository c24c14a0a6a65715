/*
 * Serializable request holder for a delivery-area check, built around a required action code. Its
 * other public fields are set directly.
 */
package com.calmebex.market.common.bean.newbean;

import java.io.Serializable;

public class ReqParamIsDistribution implements Serializable {
    public  int action; // 发起调用的action 具体含义的定义为常量
    public boolean isCalledAfter = true; // 是否提示配送区域还是自提区域，默认是提示配送区域  false是提示自提区域
    public String addrId; // 收货地址id
    public String addrMap; // 地址code
    public String latitude; // 经纬度
    public String longitude;
    public String gdDistrictCode; // Amap对应的地址code

    /**
     * The only constructor takes the action. The two boolean flags start true and every other
     * field starts null.
     */
    public ReqParamIsDistribution(int action) {
        this.action = action;
    }

    /**
     * Field initializers run before the constructor body no matter where they appear, so this
     * default is already true once construction ends.
     */
    public boolean needGotoErrorPage = true; // 是否需要接管跳转错误页面 默认为true
}
