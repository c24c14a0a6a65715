/*
 * Response model carrying a successMessage string and a phone string.
 */
package com.calmebex.market.detail.bean.noticeArrivalorDecline;

import com.calmebex.market.base.ApiResponse;

public class NetNoticeInfo extends ApiResponse<NetNoticeInfo> {
  public String successMessage;
  public String phone;
}
