package com.wellavia.datamodel.valuebean.response.main;

import com.wellavia.datamodel.valuebean.bean.ScoreSummaryInfo;
import com.wellavia.datamodel.valuebean.response.ResponseData;

/**
 * 获取积分信息请求返回的结构体
 */
public class GetPointInfoResponseData extends ResponseData<ScoreSummaryInfo> {

}
