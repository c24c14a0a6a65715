/*
 * Builds add-to-cart requests for three cases: a plain add of an item with its combo and suggested
 * products, an add of extended warranties tied to a main item, and a change to a campaign's gift
 * selection. Each public request method calls a matching build method that fills a body map with
 * the city code from the account info, a CartActionType value and a product_list, nests the body
 * under "body", converts it to JSON and signs it with buildSignedParams. addToCart first checks
 * needsLocalAdd; when that holds, it sends no request and asks BridgeProvider to open the
 * merchandise page. Callers share one instance through getInstance.
 */
package com.calmebex.market.shopcart.api;

import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.ext.volley.Request;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.base.RequestParamsBuilder;
import com.calmebex.market.common.bean.FNMobileTrack;
import com.calmebex.market.common.bean.newbean.MerchandiseDetail;
import com.calmebex.market.common.bean.newbean.ProductList;
import com.calmebex.market.common.bean.newbean.ShopcartItem;
import com.calmebex.market.common.monitor.BridgeProvider;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.location.LocationHelper;
import com.calmebex.market.common.marketing.bean.PromotePurchaseInfo;
import com.calmebex.market.shopcart.api.net.CartAddRequest;
import com.calmebex.market.shopcart.api.net.CartFastAddRequest;
import com.calmebex.market.shopcart.bean.CampGiftProduct;
import com.calmebex.market.shopcart.bean.CartActionType;
import com.calmebex.market.shopcart.bean.ExtendedWarrantyList;
import com.calmebex.market.shopcart.bean.Product;
import com.calmebex.market.shopcart.bean.SeperatePaymentType;
import com.calmebex.market.shopcart.bean.ShopcartMerchandiseMain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builds requests for adding items to the cart.
 */

public final class ShopcartAddApi extends RequestParamsBuilder {
    private ShopcartAddApi() {

    }

    public static ShopcartAddApi getInstance() {
        return ShopcartApiHolder.INSTANCE;
    }

    private static class ShopcartApiHolder {
        private static final ShopcartAddApi INSTANCE = new ShopcartAddApi();
    }

    /**
     * Returns null when needsLocalAdd is true, because the item is handed to
     * BridgeProvider.notifyOpenMerchandise and no request is built; callers must handle the null.
     */
    public Request addToCart(SeperatePaymentType seperatePayment, ShopcartItem item,
            String fromPage, boolean isLocationOpen, RequestCallback callback) {
        Request request = null;
        if (needsLocalAdd(item, isLocationOpen)) {
            BridgeProvider.getInstance().notifyOpenMerchandise(fromPage, item);
        } else {
            CartAddRequest cartRequest =
                    new CartAddRequest(buildAddParams(seperatePayment, item, fromPage, isLocationOpen),
                            callback);
            request = cartRequest.newRequest();
        }
        return request;
    }

    public Request addExtendedWarranty(ShopcartMerchandiseMain mainItem,
            HashMap<String, ExtendedWarrantyList.ExtendedWarrantyTypeBean> selectWarrantyList,
            RequestCallback callback) {
        CartAddRequest request =
                new CartAddRequest(buildWarrantyParams(mainItem, selectWarrantyList), callback);
        return request.newRequest();
    }

    public Request modifyActivityGift(boolean isLocationOpen, List<PromotePurchaseInfo> giftList,
            String campaignId, RequestCallback callback) {
        CartFastAddRequest request = new CartFastAddRequest(
                buildActivityGiftParams(isLocationOpen, giftList, campaignId), callback);
        // The fast flag follows isLocationOpen, the same switch that decides whether location
        // fields enter the body.
        request.setFast(isLocationOpen);
        return request.newRequest();
    }

    public Map<String, String> buildActivityGiftParams(boolean isLocationOpen,
            List<PromotePurchaseInfo> giftList, String campaignId) {
        Map<String, Object> requestMap = getRequestParams();
        Map<String, Object> bodyMap = getBodyParams();
        if (isLocationOpen) {
            bodyMap.put("lat", LocationHelper.getInstance().getLatitude());
            bodyMap.put("lng", LocationHelper.getInstance().getLongitude());
            bodyMap.put("store_id", LocationHelper.getInstance().getWarehouseCode());
            bodyMap.put("delivery_type", LocationHelper.getInstance().getDeliveryType());
        }
        bodyMap.put("cityCode", FNApplication.getInstance().getAccountInfo().cityCode);
        bodyMap.put("action", CartActionType.MODIFY_ACTIVYT_GIFT.getValue());
        // product_list is null when giftList is null or empty, and an empty list when no gift is
        // both checked and has qty above zero.
        bodyMap.put("product_list", toCampGiftProducts(giftList));
        bodyMap.put("camp_seq", campaignId);
        requestMap.put("body", bodyMap);
        return buildSignedParams(JsonConverter.getInstance().toJson(requestMap));
    }

    public Map<String, String> buildAddParams(SeperatePaymentType seperatePayment, ShopcartItem item,
            String fromPage, boolean islocationOpen) {
        Map<String, Object> requestMap = getRequestParams();
        Map<String, Object> bodyMap = getBodyParams();
        bodyMap.put("cityCode", FNApplication.getInstance().getAccountInfo().cityCode);
        bodyMap.put("action", CartActionType.ADD.getValue());
        // seperatePayment is dereferenced here, so it must not be null.
        bodyMap.put("is_seperate", seperatePayment.getValue());
        bodyMap.put("product_list", toProductList(item));
        // The track object carries fromPage together with two fixed codes and is sent alongside
        // the products.
        bodyMap.put("track", new FNMobileTrack("4004", fromPage, "2"));
        requestMap.put("body", bodyMap);
        return buildSignedParams(JsonConverter.getInstance().toJson(requestMap));
    }

    public Map<String, String> buildWarrantyParams(ShopcartMerchandiseMain mainItem,
            HashMap<String, ExtendedWarrantyList.ExtendedWarrantyTypeBean> selectWarrantyList) {
        Map<String, Object> requestMap = getRequestParams();
        Map<String, Object> bodyMap = getBodyParams();
        bodyMap.put("cityCode", FNApplication.getInstance().getAccountInfo().cityCode);
        bodyMap.put("action", CartActionType.ADD.getValue());
        // Warranty adds always go in with is_seperate 0 and add_source 1, whatever the main item's
        // payment setting is.
        bodyMap.put("is_seperate", 0);
        bodyMap.put("add_source", 1);
        bodyMap.put("is_overseas", mainItem.getIs_overseas());
        bodyMap.put("product_list", buildWarrantyProducts(mainItem, selectWarrantyList));
        requestMap.put("body", bodyMap);
        return buildSignedParams(JsonConverter.getInstance().toJson(requestMap));
    }

    /**
     * The list begins with the main item at qty 0 and an empty parent_seq, then adds one kind-15
     * row for each non-null warranty bean, with parent_seq set to the main item's sm_seq and
     * sm_seq set to the bean's rowid. Example: a main item with qty 3, is_extended 1 and two
     * selected warranties gives three rows, the main row at qty 0 and two warranty rows at qty 3
     * each.
     */
    private ArrayList<Product> buildWarrantyProducts(ShopcartMerchandiseMain mainItem,
            HashMap<String, ExtendedWarrantyList.ExtendedWarrantyTypeBean> selectWarrantyList) {
        ArrayList<Product> productList = new ArrayList<Product>();
        if (mainItem != null) {
            Product product = new Product();
            product.setType(mainItem.getIs_mall());
            product.setKind(mainItem.getKind());
            product.setQty(0);
            product.setParent_seq("");
            product.setSm_seq(mainItem.getSm_seq());
            product.setOther_qty(mainItem.getOther_qty());
            productList.add(product);
        }
        // Skips the loop when the map is empty or has no values; the loop reads mainItem for every
        // bean, so a call that passes warranties must also pass a main item.
        if (!(StringUtils2.getInstance().isEmpty(selectWarrantyList)
                || StringUtils2.getInstance().isEmptyCollection(selectWarrantyList.values()))) {
            Iterator<ExtendedWarrantyList.ExtendedWarrantyTypeBean> iterator = selectWarrantyList
                    .values().iterator();
            while (iterator.hasNext()) {
                ExtendedWarrantyList.ExtendedWarrantyTypeBean bean = iterator.next();
                if (bean != null) {
                    Product product = new Product();
                    product.setType(mainItem.getIs_mall());
                    product.setKind(15);
                    // Quantity rule: is_extended 2 gives one warranty in total, is_extended 1
                    // gives one warranty per unit of the main item, and any other value leaves the
                    // qty that Product starts with.
                    if (mainItem.getIs_extended() == 2) {
                        product.setQty(1);
                    }
                    if (mainItem.getIs_extended() == 1) {
                        product.setQty(mainItem.getQty());
                    }
                    product.setPrice_snapshot(bean.getPrice());
                    product.setParent_seq(mainItem.getSm_seq());
                    product.setSm_seq(bean.getRowid());
                    product.setOther_qty(mainItem.getOther_qty());
                    productList.add(product);
                }
            }
        }
        return productList;
    }

    private List<CampGiftProduct> toCampGiftProducts(List<PromotePurchaseInfo> giftList) {
        List<CampGiftProduct> productList = null;
        if (giftList != null && giftList.size() > 0) {
            productList = new ArrayList<>();
            for (PromotePurchaseInfo product : giftList) {
                // Only gifts that are checked and have a positive qty are sent; a checked gift
                // with qty 0 is left out.
                if (product.isChecked && product.qty > 0) {
                    CampGiftProduct proCamp = new CampGiftProduct();
                    proCamp.setSm_seq(product.sm_seq);
                    proCamp.setType(product.type);
                    proCamp.setKind(product.kind);
                    proCamp.setQty(product.qty);
                    productList.add(proCamp);
                }
            }
        }
        return productList;
    }

    /**
     * Builds the same product list as CartAddRequestData.getProductList: the main row uses code 1
     * with no parent, combo rows use 6 and suggested rows use 3, and each child row takes the main
     * sm_seq as its parent and the main row's isMall.
     */
    private ArrayList<ProductList> toProductList(ShopcartItem item) {
        ArrayList<ProductList> productLists = new ArrayList<>();
        if (item != null && item.getMain() != null) {
            String mainSmSeq = item.getMain().getSm_seq();
            // Any is_mall value other than 1 becomes 0, so 2 is sent as 0.
            int isMall = (item.getMain().getIs_mall() == 1) ? 1 : 0;
            int qty = item.getMain().getQty();
            ProductList productList = new ProductList(mainSmSeq, isMall, qty, null, 1, null);
            productLists.add(productList);

            if (item.getProductCombo() != null) {
                Iterator<MerchandiseDetail> iterator = item.getProductCombo().iterator();
                while (iterator.hasNext()) {
                    MerchandiseDetail detail = iterator.next();
                    productList = new ProductList(detail.getItno(), isMall, detail.getQty(), mainSmSeq,
                            6, null);
                    productLists.add(productList);
                }
            }
            if (item.getSuggested() != null) {
                Iterator<MerchandiseDetail> iterator = item.getSuggested().iterator();
                while (iterator.hasNext()) {
                    MerchandiseDetail detail = iterator.next();
                    productList = new ProductList(detail.getItno(), isMall, detail.getQty(), mainSmSeq,
                            3, null);
                    productLists.add(productList);
                }
            }
        }
        return productLists;
    }

    /**
     * Returns true only when location is off, a main item is present, its is_orgi_item is 0 and it
     * has no combo products; for example, location off with is_orgi_item 0 and an empty combo
     * gives true, and the same item with one combo product gives false. This is the same test as
     * CartAddRequestData.isComboNeedToMerchandiseDetail, without the skip flag.
     */
    private boolean needsLocalAdd(ShopcartItem item, boolean isLocationOpen) {
        if (isLocationOpen) {
            return false;
        }
        if (item == null || item.getMain() == null) {
            return false;
        }
        if (item.getMain().getIs_orgi_item() == 0) {
            if (item.getProductCombo() != null && item.getProductCombo().size() > 0) {
                return false;
            }
            return true;
        }
        return false;
    }
}
