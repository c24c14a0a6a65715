/*
 * Response wrapper whose logistics payload is a ShipDetails, read via getShipDetails.
 */
package com.wellavia.datamodel.valuebean.response.order;

import com.wellavia.datamodel.valuebean.bean.ShipDetails;
import com.wellavia.datamodel.valuebean.response.ResponseData;

/**
 * 获取物流配送信息的数据传输结构
 */
public class GetShipDetailResponseData extends ResponseData<ShipDetails> {
    public ShipDetails getShipDetails(){
        // Returns the inherited body.
        return body;
    }
}
