package com.calmebex.market.javasupport.response.order;

/**
 * Promotion label on a cart line; type selects the meaning listed below, and color and desc are
 * shown as received.
 */
public class NetShopcartDetailTag {

    /**
     * 标签类型
     * 0：预售
     * 1：送红包
     * 2：满赠
     * 3：满减
     */
    public int type;

    /**
     * 标签颜色
     */
    public String color;

    /**
     * 标签内容
     */
    public String desc;

}
