/*
 * Base for order-detail rows: ties a row to an OrderDetailItem model through BaseRow, and
 * formatText passes image URLs through ImageUrlHelper.getRawUrl unless forceImage keeps them
 * unchanged.
 */
package com.calmebex.market.order.adapter.orderdetail.item2;

import android.content.Context;

import com.calmebex.market.common.BaseRow;
import com.calmebex.market.common.ImageUrlHelper;
import com.calmebex.market.order.adapter.orderdetail.item.OrderDetailItem;

public abstract class OrderDetailBaseAdapter extends BaseRow<OrderDetailItem> {
    public OrderDetailBaseAdapter(Context context, OrderDetailItem model) {
        super(context, model);
    }

    protected String formatText(String imgUrl, boolean forceImage) {
        if (!forceImage) {
            return ImageUrlHelper.getRawUrl(imgUrl);
        }else{
            return imgUrl;
        }
    }
}
