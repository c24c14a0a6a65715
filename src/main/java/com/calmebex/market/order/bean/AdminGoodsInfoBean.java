/*
 * Holds two boolean flags about an order's goods, has_mall and has_self, each false until set;
 * AdminOrderBean keeps one instance as its goodsInfo.
 */
package com.calmebex.market.order.bean;

import java.io.Serializable;

/***
 * 商品信息
 *  
 */
public class AdminGoodsInfoBean implements Serializable
{
    private boolean has_mall;
    private boolean has_self;

    public boolean isHas_mall()
    {
        return has_mall;
    }

    public void setHas_mall(boolean has_mall)
    {
        this.has_mall = has_mall;
    }

    public boolean isHas_self()
    {
        return has_self;
    }

    public void setHas_self(boolean has_self)
    {
        this.has_self = has_self;
    }

};
