/*
 * Typed home-page response whose inherited body field is returned as HomeInfo.
 */
package com.wellavia.datamodel.valuebean.response.main;

import com.wellavia.datamodel.valuebean.bean.HomeInfo;
import com.wellavia.datamodel.valuebean.response.ResponseData;

public class GetHomePageResponseData extends ResponseData<HomeInfo> {
    public HomeInfo getHomeinfo(){
        return body;
    }
}
