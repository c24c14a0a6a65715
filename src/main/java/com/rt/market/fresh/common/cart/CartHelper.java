/*
 * Turns the app's several product beans into add-to-cart requests. getCartType uses the bean class
 * and login state to decide which path a caller takes. addToCart sends a request whose parameters
 * come from buildAddParams, which wraps the single Product from buildProduct in an item list with
 * the current store id. A bean of any other class classifies as TYPE_NORMAL and still produces a
 * Product, carrying only the caller's campaign.
 */
package com.rt.market.fresh.common.cart;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.rt.market.fresh.account.bean.FrequentBuyItem;
import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.application.ImageLoader.ImageLoadRequest;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.common.bean.BigDataItem;
import com.rt.market.fresh.common.bean.Product;
import com.rt.market.fresh.home.bean.HomeGoods;
import com.rt.market.fresh.search.bean.Merchandise;

import java.util.ArrayList;

import lib.core.request.Task;
import lib.core.request.base.Listener;
import lib.core.util.StringUtils2;

/**
 * 购物车工具类
 */
public class CartHelper {

  // 普通逻辑商品
  public static final int TYPE_NORMAL = 0;
  // 规格商品
  public static final int TYPE_POP = 1;
  // 大数据商品
  public static final int TYPE_BIG_DATA = 2;
  // 需登录的限购商品
  public static final int TYPE_LIMITED = 3;

  /**
   * 判断商品类型
   */
  public static int getCartType(Object item){
    // The login-only limit is tested before the spec flag. For example, a Merchandise with
    // is_limited 1 and is_pop 1 returns TYPE_LIMITED (3) for a logged-out user and TYPE_POP (1)
    // once logged in.
    if (item instanceof Merchandise) {
      Merchandise merchandise = (Merchandise) item;
      if (merchandise.is_limited == 1 && !AppSession.getInstance().isLogin()) {
        return TYPE_LIMITED;
      } else if (merchandise.is_pop == 1) {
        return TYPE_POP;
      }
    } else if (item instanceof HomeGoods) {
      HomeGoods homeGoods = (HomeGoods) item;
      // 判断在home的商品是否需要登录
      if (homeGoods.goodsToShopCart != null && TextUtils.equals("1", homeGoods.goodsToShopCart.isLimit) && !AppSession.getInstance().isLogin()) {
        return TYPE_LIMITED;
      }
    }else if (item instanceof com.rt.market.fresh.detail.bean.Merchandise) {
      com.rt.market.fresh.detail.bean.Merchandise detailMerchandise = (com.rt.market.fresh.detail.bean.Merchandise) item;
      if (detailMerchandise.isLimit() && !AppSession.getInstance().isLogin()) {
        return TYPE_LIMITED;
      } else if (detailMerchandise.hasProcessSelect()) {
        return TYPE_POP;
      }
    } else if (item instanceof FrequentBuyItem) {
      FrequentBuyItem buyItem = (FrequentBuyItem) item;
      // Frequent-buy items have no limit check, so they are only ever TYPE_POP or TYPE_NORMAL.
      if (buyItem.is_pop == 1) {
        return TYPE_POP;
      }
    } else if (item instanceof BigDataItem) {
      BigDataItem bigDataItem = (BigDataItem) item;
      if (bigDataItem.is_limited == 1 && !AppSession.getInstance().isLogin()) {
        return TYPE_LIMITED;
      } else if (bigDataItem.is_pop == 1) {
        // A big-data item flagged is_pop maps to TYPE_BIG_DATA rather than TYPE_POP, which
        // GlobalAddCartFragment routes to the detail page instead of spec selection.
        return TYPE_BIG_DATA;
      }
    }
    return TYPE_NORMAL;
  }

  /**
   * 加购接口执行
   * @param campaignSeq 优惠信息
   */
  public static void addToCart(Object item,String campaignSeq, Listener listener, Object tag) {
    // The task may be null, so the tag is set only when one exists. GlobalAddCartFragment passes
    // itself as the tag, the same object it later hands to ImageLoader.cancel.
    ImageLoadRequest request = new ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.cartinsert);
    request.setParams(buildAddParams(item,campaignSeq));
    request.setListener(listener);
    Task task = request.build().execute();
    if(task != null) {
      task.setTag(tag);
    }
  }

  private static ArrayMap<String, Object> buildAddParams(Object item,String campaignSeq){
    ArrayMap<String, Object> params = new ArrayMap<>();
    ArrayList<Product> itemList = new ArrayList<>();

    params.put("action", 1);
    params.put("store_id", com.rt.market.fresh.common.AppSession.getInstance().loadShopInfo().shopId);
    // item_list is always sent; it stays empty when buildProduct returns null for a null item.
    params.put("item_list", itemList);

    Product product = buildProduct(item,campaignSeq);
    if (product != null) {
      itemList.add(product);
    }
    return params;
  }

  private static Product buildProduct(Object item,String campaignSeq){

    if (item == null) {
      return null;
    }

    // The caller's campaignSeq is written first, and each bean branch may overwrite it with its
    // own non-empty campaign. For example, caller "A" with merchandise.campaign_seq "B" sends "B",
    // while an empty bean campaign keeps "A". FrequentBuyItem never overwrites it.
    Product product = new Product();
    //先采用外层传入的优惠信息
    if (!StringUtils2.isEmpty(campaignSeq)) {
      product.campaign_seq = campaignSeq;
    }

    if (item instanceof Merchandise) {
      Merchandise merchandise = (Merchandise) item;

      product.sku_id = merchandise.sm_seq;

      // kind and qty are parsed from strings in one try block, so a non-numeric kind also skips
      // qty. Both then keep the values Product starts with, and the request is still sent.
      try {
        product.kind = Integer.valueOf(merchandise.kind);
        product.qty = Integer.valueOf(merchandise.needBuyQty);
      } catch (Exception e) {
        e.printStackTrace();
      }

      //由于自己有优惠，还是优先采用自己的优惠信息
      if (!StringUtils2.isEmpty(merchandise.campaign_seq)) {
        product.campaign_seq = merchandise.campaign_seq;
      }
    } else if (item instanceof HomeGoods) {
      HomeGoods homeGoods = (HomeGoods) item;
      product.sku_id = homeGoods.goodsID;

      if (homeGoods.goodsToShopCart != null) {
        // Same parsing rule as above: a bad kind string leaves qty unparsed too.
        try {
          product.kind = Integer.valueOf(homeGoods.goodsToShopCart.kind);
          product.qty = Integer.valueOf(homeGoods.goodsToShopCart.needBuyQty);
        } catch (Exception e) {
          e.printStackTrace();
        }

        //有默认优惠信息时采用默认的优惠信息
        if (!StringUtils2.isEmpty(homeGoods.goodsToShopCart.activityId)) {
          product.campaign_seq = homeGoods.goodsToShopCart.activityId;
        }
      }
    } else if (item instanceof com.rt.market.fresh.detail.bean.Merchandise) {
      com.rt.market.fresh.detail.bean.Merchandise detailMerchandise = (com.rt.market.fresh.detail.bean.Merchandise) item;
      // productDetail is read without a check, so it must be non-null for detail merchandise.
      product.sku_id = detailMerchandise.productDetail.goodsNo;
      product.qty = detailMerchandise.buyQty;
      product.kind = detailMerchandise.productDetail.kind;

      // 有规格参数
      if (detailMerchandise.hasProcessSelect()) {
        // service_id is set only when the bean has a process selection and a non-empty selected
        // type; otherwise it stays unset.
        if (!StringUtils2.isEmpty(detailMerchandise.getSelectedProcessType())) {
          product.service_id = detailMerchandise.getSelectedProcessType();
        }
      }

      //有默认优惠信息时采用默认的优惠信息
      String campaign_seq = detailMerchandise.getCampaignId();
      if (!StringUtils2.isEmpty(campaign_seq)) {
        product.campaign_seq = campaign_seq;
      }
    } else if (item instanceof FrequentBuyItem) {
      FrequentBuyItem buyItem = (FrequentBuyItem) item;
      product.sku_id = buyItem.sm_seq;
      product.qty = buyItem.needBuyQty;
      product.kind = buyItem.kind;
    } else if (item instanceof BigDataItem) {
      BigDataItem bigDataItem = (BigDataItem) item;
      product.sku_id = bigDataItem.sm_seq;
      product.qty = bigDataItem.needBuyQty;
      product.kind = bigDataItem.kind;
      if (!StringUtils2.isEmpty(bigDataItem.campaign_seq)) {
        product.campaign_seq = bigDataItem.campaign_seq;
      }
    }

    return product;
  }

}
