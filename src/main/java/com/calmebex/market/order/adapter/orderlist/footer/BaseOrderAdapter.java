package com.calmebex.market.order.adapter.orderlist.footer;

import android.content.Context;

import com.calmebex.market.common.BaseRow;
import com.calmebex.market.order.adapter.orderlist.item.OrderListItem;
import com.lidroid.xutils.BitmapUtils;

/**
 * Base for order list rows; keeps the BitmapUtils given at construction for subclasses to read through
 * getRequestHelper.
 */
public abstract class BaseOrderAdapter extends BaseRow<OrderListItem> {

  public BaseOrderAdapter(Context context, BitmapUtils requestHelper, OrderListItem model){
    super(context, model);
    this.requestHelper = requestHelper;
  }

  private BitmapUtils requestHelper;

  public BitmapUtils getRequestHelper() {
    return requestHelper;
  }
}
