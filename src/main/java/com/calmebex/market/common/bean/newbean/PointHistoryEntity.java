/*
 * Pairs the page's history entries with totalPageCount. An unset instance holds a null list and a
 * count of 0, so callers should check both before paging.
 */
package com.calmebex.market.common.bean.newbean;

import java.util.ArrayList;

/**
 * 账户余额/积分明细的一页
 */
public class PointHistoryEntity {
    private int totalPageCount;
    private ArrayList<PointHistory> historyList;

    public int getTotalPageCount() {
        return totalPageCount;
    }

    public void setTotalPageCount(int totalPageCount) {
        this.totalPageCount = totalPageCount;
    }

    public ArrayList<PointHistory> getHistoryList() {
        return historyList;
    }

    public void setHistoryList(ArrayList<PointHistory> historyList) {
        this.historyList = historyList;
    }
}
