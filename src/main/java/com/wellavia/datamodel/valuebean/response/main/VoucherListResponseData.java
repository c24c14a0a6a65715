package com.wellavia.datamodel.valuebean.response.main;

import com.wellavia.datamodel.valuebean.bean.VoucherList;
import com.wellavia.datamodel.valuebean.response.ResponseData;

/**
 * 面值用户获取到的数据结构
 */
public class VoucherListResponseData extends ResponseData<VoucherList> {


}
