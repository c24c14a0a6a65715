/*
 * Response wrapper whose payload type is NetMessageCount. It adds nothing else.
 */
package com.calmebex.market.home.model;

import com.calmebex.market.account.message.bean.NetMessageCount;
import com.calmebex.market.base.ApiResponse;

public class NetHomeMessageCount extends ApiResponse<NetMessageCount> {

}
