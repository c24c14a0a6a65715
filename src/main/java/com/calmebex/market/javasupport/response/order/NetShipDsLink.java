package com.calmebex.market.javasupport.response.order;

/**
 * 配送信息
 */
public class NetShipDsLink {

    //	子订单号
    public String subOrdersId = "";

    //	授权的订单号
    public String orderId = "";

    //	配送网点id
    public int dsNo;

    //	网点展示标记, 调用物理展示接口传这个字段
    public int display;

}
