/*
 * Version-update response wrapper typing the payload as NetVersionUpdate.
 */
package com.wellavia.datamodel.valuebean.response.versionupdate;

import com.calmebex.market.common.bean.NetVersionUpdate;
import com.wellavia.datamodel.valuebean.response.ResponseData;

/**
 * app应用版本更新数据返回结构
 */
public class VersionUpdateResponseData extends ResponseData<NetVersionUpdate> {

    private NetVersionUpdate versionUpdateEntity;

    /**
     * 获取更新版本所返回来的内容
     * @return 更新版本所返回来的内容
     */
    public NetVersionUpdate getVersionUpdateEntity(){
        // Returns the NetVersionUpdate held in the inherited body.
        return body;
    }
}
