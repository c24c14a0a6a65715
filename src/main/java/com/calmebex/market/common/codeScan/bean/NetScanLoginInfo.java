/*
 * Typed API response whose payload is a ScanLoginInfo.
 */
package com.calmebex.market.common.codeScan.bean;

import com.calmebex.market.base.ApiResponse;

public class NetScanLoginInfo extends ApiResponse<ScanLoginInfo> {

}
