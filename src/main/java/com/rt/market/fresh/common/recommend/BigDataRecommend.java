/*
 * Requests recommendations for one item or a list of items from an endpoint chosen by the source
 * given at construction. Both fetch methods send the item ids with the store id, member GUID and
 * the source as "from", and parse the response into BigDataBean. Each task is tagged with this
 * object, the same one cancelRequest passes to ImageLoader.cancel.
 */
package com.rt.market.fresh.common.recommend;

import android.support.v4.util.ArrayMap;

import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.application.ImageLoader;
import com.rt.market.fresh.application.ImageLoader.ImageLoadRequest;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.common.bean.BigDataBean;

import java.util.List;

import lib.core.request.Task;
import lib.core.request.base.Listener;
import lib.core.util.StringUtils2;

// 智能推荐
public class BigDataRecommend {
  /**
   * Picks the endpoint in getUrl and is also sent unchanged as the "from" parameter.
   */
  private int source;
  
  public BigDataRecommend(int source) {
    this.source = source;
  }
  
  public void fetchByItem(String itemId, Listener<BigDataBean> listener) {
    ImageLoadRequest request = new ImageLoadRequest(getUrl());
    request.setResponseClass(BigDataBean.class);
    request.setParams(buildSingleParams(itemId));
    request.setListener(listener);
    Task task = request.build().execute();
    if (task != null) {
      task.setTag(this);
    }
  }
  
  public void fetchByItems(List<String> items, Listener<BigDataBean> listener) {
    ImageLoadRequest request = new ImageLoadRequest(getUrl());
    request.setResponseClass(BigDataBean.class);
    request.setParams(buildListParams(items));
    request.setListener(listener);
    Task task = request.build().execute();
    if (task != null) {
      task.setTag(this);
    }
  }
  
  private String getUrl(){
    String url = "";
    // Sources 0 and 2 use the same look-again endpoint and 1 uses the buy-again endpoint; any
    // other value leaves the URL empty.
    switch (source){
      case 0:
        url = ApiEnvironment.getInstance().wirelessAPI.generalFreshRecLookAgain;
        break;
      case 1:
        url = ApiEnvironment.getInstance().wirelessAPI.generalFreshRecBuyAgain;
        break;
      case 2:
        url = ApiEnvironment.getInstance().wirelessAPI.generalFreshRecLookAgain;
        break;
    }

    return url;
  }
  
  private ArrayMap<String, Object> buildSingleParams(String itemId){
    ArrayMap<String, Object> params = new ArrayMap<>();
    
    params.put("items_id",itemId);
    params.put("storeId",AppSession.getInstance().loadShopInfo().shopId);
    params.put("mem_guid", AppSession.getInstance().getGuid());
    params.put("from", source);
    
    return  params;
  }
  
  private ArrayMap<String, Object> buildListParams(List<String> items){
    StringBuilder builder = new StringBuilder();
    // When StringUtils2 reports the list empty, items_id is sent as an empty string.
    if (!StringUtils2.isEmpty(items)){
      // Joins at most the first 30 ids with commas and then drops the trailing comma, so ["a","b"]
      // gives "a,b" and a 40-id list sends only the first 30.
      for (int i=0;i<items.size() && i<30;i++){
        builder.append(items.get(i));
        builder.append(",");
      }
      builder.deleteCharAt(builder.length()-1);
    }
    
    ArrayMap<String, Object> params = new ArrayMap<>();
    params.put("items_id",builder.toString());
    params.put("storeId",AppSession.getInstance().loadShopInfo().shopId);
    params.put("mem_guid", AppSession.getInstance().getGuid());
    params.put("from", source);
    
    return params;
  }
  
  public void cancelRequest(){
    ImageLoader.cancel(this);
  }
}
