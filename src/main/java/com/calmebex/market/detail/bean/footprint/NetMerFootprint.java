/*
 * Response model for a browsing-history list: entries carrying picture, price, sm_seq and name
 * strings that default to empty, plus the fields page, end and all.
 */
package com.calmebex.market.detail.bean.footprint;

import com.calmebex.market.base.ApiResponse;

import java.util.ArrayList;

/**
 * 足迹类
 */
@SuppressWarnings("serial")
public class NetMerFootprint extends ApiResponse<NetMerFootprint> {
    public ArrayList<HistoryInfo> historylist;
    public int page;
    public boolean end;
    public int all;

    public static class HistoryInfo {
        public String sm_pic = "";
        public String sm_price = "";
        public String sm_seq = "";
        public String sm_name = "";
    }
}
