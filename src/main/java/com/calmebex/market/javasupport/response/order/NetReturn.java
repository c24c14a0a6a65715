package com.calmebex.market.javasupport.response.order;

/**
 * 虚拟包裹下的某个商品的可退金资明细
 */
public class NetReturn {

    /**
     * 退金资明细的标题
     */
    public String returnTitle;

    /**
     * 退金资明细的内容
     */
    public String returnDesc;

    /**
     * 退金资明细的退还状态
     * 0：待处理，未退还
     * 1：退款中
     * 2：待处理，已退还
     * 3: 已退款
     */
    public int returnState;
}
