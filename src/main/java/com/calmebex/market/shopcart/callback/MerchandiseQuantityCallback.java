/*
 * Tells a listener that a merchandise's quantity went up or down, passing an int position with it.
 */
package com.calmebex.market.shopcart.callback;

import com.calmebex.market.common.bean.newbean.Merchandise;

public interface MerchandiseQuantityCallback {
    void onQuantityAdded(Merchandise merchandise, int position);
    void onQuantityReduced(Merchandise merchandise, int position);
}
