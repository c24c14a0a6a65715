/*
 * Response wrapper for the home page payload: two lists of search entries and one list of content
 * blocks, all public and null until assigned.
 */
package com.calmebex.market.home.model;

import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.home.bean.HomeBlock;
import com.calmebex.market.home.bean.SearchBlock;

import java.util.ArrayList;

public class NetHomeInfo extends ApiResponse<NetHomeInfo.HomeInfo> {

    public static class HomeInfo {
        public ArrayList<SearchBlock> searchDefault;
        public ArrayList<SearchBlock> advertKeywords;
        public ArrayList<HomeBlock> content;

    }
}
