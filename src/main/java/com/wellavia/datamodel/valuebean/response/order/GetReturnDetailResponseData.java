/*
 * Response wrapper typing the return-detail payload as ReturnDetailResponse.
 */
package com.wellavia.datamodel.valuebean.response.order;

import com.wellavia.datamodel.valuebean.bean.ReturnDetailResponse;
import com.wellavia.datamodel.valuebean.response.ResponseData;

public class GetReturnDetailResponseData extends ResponseData<ReturnDetailResponse> {

    /**
     * 获取退货详情返回结构体
     * @return 退货详情返回结构体
     */
    public ReturnDetailResponse getReturnDetailResponse() {
        // Returns the inherited body reference unchanged.
        return body;
    }
}
