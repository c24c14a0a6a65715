/*
 * Adds no members; it only fixes the ApiResponse body type to NetUserInfo.
 */
package com.calmebex.market.javasupport.response.main;

import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.bean.NetUserInfo;

public class NetLogout extends ApiResponse<NetUserInfo> {

}
