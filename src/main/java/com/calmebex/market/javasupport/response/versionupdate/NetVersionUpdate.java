/*
 * Response wrapping one NetUpdateInfo, which stays null unless it is assigned.
 */
package com.calmebex.market.javasupport.response.versionupdate;

import com.calmebex.market.base.ApiResponse;

public class NetVersionUpdate extends ApiResponse<NetVersionUpdate> {

    /**
     * 更新对象
     */
    public NetUpdateInfo updateInfo;

}
