package com.calmebex.market.shopcart;

import com.calmebex.market.common.location.BaseModel;
import com.calmebex.market.detail.bean.detail.Merchandise;
import com.calmebex.market.detail.model.MerDetailModel;
import com.calmebex.market.utils.Utils;

/**
 * The rules ShopcartDialog follows to put one product in the cart: which item it adds, and what
 * must happen first (load the detail, choose a specification, ...).
 */
public class ShopcartUtils {

    /** Load the product's detail first (nothing known about it yet). */
    private static final int MODE_LOAD_DETAIL = 4;
    /** Add at once. */
    private static final int MODE_ADD = 3;
    /** Choose the specification first. */
    private static final int MODE_SPECIFICATION = 7;
    /** The product can't be sold through the cart: show why, then add anyway (server decides). */
    private static final int MODE_SHOW_ERROR = 8;

    private ShopcartUtils() {
    }

    /**
     * The product detail that the dialog's MerDetailModel loaded under cacheKey, or null when
     * nothing is loaded yet.
     */
    public static Object resolveItem(int sourceType, String sm_seqMain, String cacheKey) {
        if (Utils.isEmpty(cacheKey) || Utils.isEmpty(sm_seqMain)) {
            return null;
        }
        MerDetailModel model = new MerDetailModel();
        model.setCacheKey(cacheKey);
        return model.getMerchandise(sm_seqMain);
    }

    public static int resolveMode(Object item) {
        if (item == null) {
            return MODE_LOAD_DETAIL;
        }
        if (item instanceof Merchandise) {
            Merchandise merchandise = (Merchandise) item;
            if (merchandise.getProductDetail() == null) {
                return MODE_LOAD_DETAIL;
            }
            if (merchandise.needSpec()) {
                return MODE_SPECIFICATION;
            }
            if (isUnsellable(resolveSaleType(item))) {
                return MODE_SHOW_ERROR;
            }
        }
        return MODE_ADD;
    }

    /** Sale types 4-8 (pre-order, appointment, ...) are not bought through the cart. */
    private static boolean isUnsellable(int saleType) {
        return saleType >= 4 && saleType <= 8;
    }

    public static int resolveSaleType(Object item) {
        if (item instanceof Merchandise && ((Merchandise) item).getProductDetail() != null) {
            return ((Merchandise) item).getProductDetail().getSaleType();
        }
        if (item instanceof com.calmebex.market.common.bean.newbean.Merchandise) {
            return ((com.calmebex.market.common.bean.newbean.Merchandise) item).getSaleType();
        }
        return 0;
    }

    public static String resolveFromType(int sourceType) {
        return String.valueOf(sourceType);
    }

    /** The model's error text, or for a product the reason it can't go through the cart. */
    public static String getErrorDesc(Object o) {
        if (o instanceof BaseModel) {
            return ((BaseModel) o).getErrorDesc();
        }
        if (isUnsellable(resolveSaleType(o))) {
            return "该商品暂不支持加入购物车";
        }
        return "";
    }
}
