/*
 * Models a version-check response that wraps one NetUpdateInfo, null until set.
 */
package com.calmebex.market.common.bean;

import com.calmebex.market.base.ApiResponse;

public class NetVersionUpdate extends ApiResponse<NetVersionUpdate> {
	public NetUpdateInfo updateInfo;
}
