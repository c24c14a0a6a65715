/*
 * One refund package: its ids, the refund amounts as strings that must be parsed before any
 * arithmetic, the items involved and the itemized refund lines.
 */
package com.calmebex.market.javasupport.response.order;

import java.util.ArrayList;

public class NetReturnDetailInfo {

    //虚拟退货包裹ID
    public String returnId;

    //虚拟退款包裹ID
    public String returnSummary;

    //退金总资
    public String totalReturn;

    //退优惠券
    public String couponReturn;

    //退现金
    public String cardReturn;

    //退积分
    public String scoreReturn;

    //退回储值卡
    public String returnTo;

    //虚拟退款包裹下的商品，目前只有一个商品，是个列表
    public ArrayList<NetMerchandiseDetail> mList;

    /**
     * 虚拟包的可退金资明细列表
     */
    public ArrayList<NetReturn> returnList;
}
