/*
 * Keeps the app-wide cart item count in one Observable singleton. The count is loaded lazily from
 * the cart endpoint on the first getQuantity call, or set directly by code that already knows it,
 * such as a successful add to cart. Either way, observers are told through notifyChanged.
 */
package com.rt.market.fresh.common.cart;

import android.support.v4.util.ArrayMap;

import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.application.ImageLoader.ImageLoadRequest;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.common.bean.CartQuantity;

import java.util.Observable;

import lib.core.request.SimpleHttpListener;

public class CartQuantityManager extends Observable{
  private static final int ACTION_QUERY = 5; //查看购物车action

  private static CartQuantityManager INSTANCE = new CartQuantityManager();
  private int quantity = 0;
  /**
   * Becomes true as soon as a fetch is dispatched or a count is set. After that, getQuantity no
   * longer fetches on its own, even when the cart really holds zero items.
   */
  private volatile boolean loaded = false;

  private CartQuantityManager(){
  }
  
  public static CartQuantityManager getInstance(){
    return INSTANCE;
  }

  public int getQuantity(){
    // Fetches only while the count is still 0 and nothing has loaded; the current value is
    // returned at once, and the fetched value arrives later through observers.
    if (quantity == 0 && !loaded) {
      fetchQuantity();
    }
    return quantity;
  }
  
  /**
   * 请求购物车数量接口
   */
  public void fetchQuantity(){
    ImageLoadRequest request = new ImageLoadRequest(getUrl());
    request.setResponseClass(CartQuantity.class);
    request.setParams(buildQuantityParams());
    request.setListener(new SimpleHttpListener(){
      @Override public void onSucceed(int id, Object obj) {
        handleQuantity(id, (CartQuantity)obj);
      }

      public void handleQuantity(int id, CartQuantity cartQuantity){
        super.onSucceed(id, cartQuantity);
        // A null response or a total of -1 leaves the previous count in place and sends no
        // notification.
        if (cartQuantity != null && cartQuantity.total_items != -1) {
          quantity = cartQuantity.total_items;
          notifyChanged();
        }
      }
    });
    request.build().execute();
    loaded = true;
  }
  
  /**
   * 设置购物车数量
   */
  public void setQuantity(int quantity){
    this.quantity = quantity;
    if(!loaded){
      // Marking as loaded keeps a directly set count, including 0, from being replaced by a lazy
      // fetch in getQuantity.
      loaded = true;
    }
    notifyChanged();
  }
  
  private String getUrl(){
    return ApiEnvironment.getInstance().wirelessAPI.adminshopcart;
  }
  
  private ArrayMap<String, Object> buildQuantityParams(){
    ArrayMap<String, Object> params = new ArrayMap<>();
    params.put("action",ACTION_QUERY);
    params.put("store_id", AppSession.getInstance().loadShopInfo().shopId);
    
    return params;
  }

  /**
   * java.util.Observable only notifies observers after setChanged, so both calls are needed.
   */
  private void notifyChanged(){
    setChanged();
    notifyObservers();
  }

}
