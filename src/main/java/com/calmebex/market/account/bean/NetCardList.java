/*
 * Carries one page of PointDetail records with two point totals held as strings and a total page
 * count, all through plain getter/setter pairs that neither check nor convert values.
 */
package com.calmebex.market.account.bean;

import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.bean.newbean.PointDetail;

import java.util.ArrayList;

/**
 *    功能描述：积分明细列表
 */

public class NetCardList extends ApiResponse<NetCardList>{

    /**
     * Has no initializer, so getDetailList returns null until setDetailList runs; callers must
     * null-check before iterating.
     */
    private ArrayList<PointDetail> detailList;   // 积分明细
    private String inactive;                    //可累积积分

    private String remain;                     //总积分

    /**
     * Reads 0 until set, the int default.
     */
    private int totalPageCount;                 //总页数

    public String getInactive() {
        return inactive;
    }

    public void setInactive(String inactive) {
        this.inactive = inactive;
    }

    public String getRemain() {
        return remain;
    }

    public void setRemain(String remain) {
        this.remain = remain;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }

    public void setTotalPageCount(int totalPageCount) {
        this.totalPageCount = totalPageCount;
    }

    public ArrayList<PointDetail> getDetailList() {
        return detailList;
    }

    public void setDetailList(ArrayList<PointDetail> detailList) {
        this.detailList = detailList;
    }

    
}
