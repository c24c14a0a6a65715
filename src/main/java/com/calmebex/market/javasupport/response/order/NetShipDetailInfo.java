/*
 * One tracking step: description, site and time as strings, plus a state flag where 1 means
 * abnormal.
 */
package com.calmebex.market.javasupport.response.order;

public class NetShipDetailInfo {

    //配送轨迹描述，如快件已经在北京西站发车
    public String shipDesc;

    //配送轨迹状态。0表示正常状态，1表示异常状态字体显示成红色
    public int shipState;

    //配送轨迹发生的地点，如北京
    public String shipSite;

    //配送轨迹发生的时间
    public String shipTime;
}
