package com.wellavia.datamodel.valuebean.response.order;

import com.wellavia.datamodel.valuebean.response.ResponseData;

/**
 * 提交确定收货返回的数值接口
 */
public class ConfirmReceivedResponseData extends ResponseData<Object> {


}
