/*
 * Type-3 list item wrapping the Merchandise passed in, which may also be a MarketingMerchandise.
 */
package com.calmebex.market.common.marketing.bean;

import com.calmebex.market.common.bean.newbean.Merchandise;

/**
 * 一般item
 */
public class NormalItemBean extends MarketingBaseItem {
    public Merchandise merchandise;

    public NormalItemBean(Merchandise merchandise) {
        type = 3;
        this.merchandise = merchandise;
    }
}
