package com.rt.market.fresh.detail.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A product of the detail page: its details, promotions and coupons, and what the buyer has chosen
 * (quantity, processing) before it goes into the cart.
 */
public class Merchandise implements Serializable {
    public ProductDetail productDetail;
    public ArrayList<PromotionItem> campList;
    public ArrayList<CouponItem> couponList;
    /** The campaign that the product goes into the cart with, if any. */
    public String campaignId;
    /** The quantity chosen on the spec page. */
    public int buyQty = 1;

    /** The product may be bought in a limited quantity only, by a signed-in buyer. */
    public boolean isLimit() {
        return productDetail != null && "1".equals(productDetail.isLimit);
    }

    /** The product has ways of processing to choose from. */
    public boolean hasProcessSelect() {
        return productDetail != null && productDetail.dealManner != null && !productDetail.dealManner.isEmpty();
    }

    /** The type of the chosen way of processing, or null. */
    public String getSelectedProcessType() {
        if (hasProcessSelect()) {
            for (ProcessSelect item : productDetail.dealManner) {
                if (item.selected) {
                    return item.processType;
                }
            }
        }
        return null;
    }

    /** Chooses the way of processing of this type (the first one when none matches). */
    public void selectProcess(String processType) {
        if (!hasProcessSelect()) {
            return;
        }
        boolean found = false;
        for (ProcessSelect item : productDetail.dealManner) {
            item.selected = !found && processType != null && processType.equals(item.processType);
            found |= item.selected;
        }
        if (!found) {
            productDetail.dealManner.get(0).selected = true;
        }
    }

    /** The least quantity to buy: buyMin, and at least 1. */
    public int getMinBuy() {
        return productDetail != null && productDetail.buyMin > 1 ? productDetail.buyMin : 1;
    }

    /**
     * The most to buy: the smaller of buyMax and stock where they are given (above 0), never
     * under the least; -1 when neither is given.
     */
    public int getMaxBuy() {
        if (productDetail == null) {
            return -1;
        }
        int max = productDetail.buyMax > 0 ? productDetail.buyMax : -1;
        if (productDetail.stock > 0 && (max == -1 || productDetail.stock < max)) {
            max = productDetail.stock;
        }
        return max == -1 ? -1 : Math.max(max, getMinBuy());
    }

    public String getCampaignId() {
        return campaignId;
    }

    /**
     * The product itself. saleType 1 is sold by spec, 3 shows priceDisplay instead of sm_price;
     * buyMin, buyMax and stock bound the quantity (0 means no bound).
     */
    public static class ProductDetail implements Serializable {
        public String goodsNo;
        public String itName;
        public String sellingPoint;
        public String promotionTag;
        public ArrayList<String> sm_pic_list;
        public String sendStatus;
        public int saleType;
        public int kind;
        public String sm_price;
        public String priceDisplay;
        public String priceUnit;
        public String originPrice;
        public String goodsTag;
        public String priceDesc;
        public String sendTimeTip;
        public String specDesc;
        public ArrayList<ProcessSelect> dealManner;
        public ArrayList<PropertyItem> property;
        public String freight;
        public String isLimit;
        public int buyMin;
        public int buyMax;
        public int stock;
    }
}
