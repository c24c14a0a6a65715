/*
 * ApiResponse typed on itself, adding longitude and latitude, both as strings.
 */
package com.calmebex.market.common.bean.newbean;

import com.calmebex.market.base.ApiResponse;

import java.io.Serializable;

public class RespAddressDefaultLocation extends ApiResponse<RespAddressDefaultLocation> implements Serializable{

    public String longitude;
    public String latitude;

}
