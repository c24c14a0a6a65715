/*
 * Implements every CartAddListener callback as an empty method, so a caller can override only the
 * callbacks it needs.
 */
package com.rt.market.fresh.common.cart;

// 购物车结果回调adapter
public class CartAddListenerAdapter implements GlobalAddCartFragment.CartAddListener {

  @Override
  public void onAdded(boolean on) {

  }

  @Override
  public void onResultCode(int code) {

  }

  @Override
  public void onFail(int i, String s) {

  }

  @Override
  public void onDismissed() {

  }

}
