/*
 * Shipping response whose strings start empty and whose lists start empty rather than null, so
 * callers can read or iterate them before assignment.
 */
package com.calmebex.market.javasupport.response.order;

import com.calmebex.market.base.ApiResponse;

import java.util.ArrayList;

/**
 * 物流信息
 */
public class NetShipDetail extends ApiResponse<NetShipDetail>{

    //物流编号
    public String expInfoNo = "";

    //物流公司名
    public String expInfoName = "";

    //物流公司名称2，个别订单的物流公司名
    public String vondorName = "";

    /**
     * 配送轨迹列表
     */
    public ArrayList<NetShipDetailInfo> shipList = new ArrayList<NetShipDetailInfo>();

    /**
     * 新的配送信息
     */
    public ArrayList<NetShipDsLink> shipDsLink = new ArrayList<>();
    /**
     * Has no initializer, so it reads 0 when never set.
     */
    public int status;
}
