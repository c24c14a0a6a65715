package com.calmebex.market.order.adapter.orderlist.footer;

import android.content.Context;

import com.calmebex.market.common.BaseRow;
import com.calmebex.market.order.adapter.orderlist.item.OrderListItem;
import com.lidroid.xutils.a_2;

/**
 * Base for order list rows; keeps the a_2 given at construction for subclasses to read through
 * getRequestHelper.
 */
public abstract class BaseOrderAdapter extends BaseRow<OrderListItem> {

  public BaseOrderAdapter(Context context, a_2 requestHelper, OrderListItem model){
    super(context, model);
    this.requestHelper = requestHelper;
  }

  private a_2 requestHelper;

  public a_2 getRequestHelper() {
    return requestHelper;
  }
}
