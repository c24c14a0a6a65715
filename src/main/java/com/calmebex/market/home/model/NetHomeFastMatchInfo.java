/*
 * Response wrapper whose payload is the nested HomeInfo. HomeInfo has the same three lists as
 * NetHomeInfo.HomeInfo plus one delivery display block.
 */
package com.calmebex.market.home.model;

import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.home.bean.FastSendBlock;
import com.calmebex.market.home.bean.HomeBlock;
import com.calmebex.market.home.bean.SearchBlock;

import java.util.ArrayList;

public class NetHomeFastMatchInfo extends ApiResponse<NetHomeFastMatchInfo.HomeInfo> {

    public static class HomeInfo {
        public ArrayList<SearchBlock> searchDefault;
        public ArrayList<SearchBlock> advertKeywords;
        public ArrayList<HomeBlock> content;
        /**
         * Field not present in NetHomeInfo.HomeInfo. It is null unless assigned.
         */
        public FastSendBlock fastSendDisplay;
    }
}
