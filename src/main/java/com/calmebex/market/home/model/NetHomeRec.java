/*
 * Response for the recommendation list, typed on itself. It holds the list, next and end integers,
 * and a picture base string that defaults to empty.
 */
package com.calmebex.market.home.model;

import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.bean.newbean.RecommendInfo;

import java.util.ArrayList;

public class NetHomeRec extends ApiResponse<NetHomeRec>{
    public ArrayList<RecommendInfo> recommendList;
    public int next;
    public String picUrlBase = "";
    public int end;
}
