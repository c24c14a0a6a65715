/*
 * Sends the shopping cart HTTP requests through a single shared instance. Each public method
 * builds an ImageLoadRequest for one ApiEnvironment URL, adds form fields, sets the class the JSON
 * is parsed into, attaches the caller's listener and executes; results arrive only through that
 * listener. Every field map starts from buildCommonParams, so location and store are read from
 * AppSession at the moment each call is made. The cart list, update and selection calls share the
 * cartupdate or cartget URLs and are told apart by the "action" field: 4 for fetch, 2 for quantity
 * updates and 3 for selection.
 */
package com.rt.market.fresh.shopcart.api;

import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.application.ImageLoader.ImageLoadRequest;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.shopcart.bean.AllSelectResponse;
import com.rt.market.fresh.shopcart.bean.CartResponse;
import com.rt.market.fresh.shopcart.bean.GetCouponResponse;
import com.rt.market.fresh.shopcart.bean.ShopCartCouponResponse;
import com.rt.market.fresh.shopcart.bean.ShopCartRequestBean;

import java.util.ArrayList;

import lib.core.request.SimpleHttpListener;

public class CartApi {

    /**
     * Holder class: the JVM creates INSTANCE on the first getInstance call, and class
     * initialization makes that creation happen once even across threads.
     */
    private static class SingletonHolder {
        private static final CartApi INSTANCE = new CartApi();
    }

    /**
     * Private so getInstance is the only way to obtain the object.
     */
    private CartApi() {
    }

    public static final CartApi getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * ticket_id is sent as given; CartActivity.start passes an empty string when no voucher
     * applies.
     */
    public void fetchCart(String ticket_id, SimpleHttpListener listener) {
        ImageLoadRequest request = new ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.cartget);
        request.setParams(buildCartParams(ticket_id));
        request.setResponseClass(CartResponse.class);
        request.setListener(listener);
        request.build().execute();
    }

    /**
     * 全选、全不选
     */
    public void selectAll(int isSelected, SimpleHttpListener listener) {
        // Unlike the update calls, this request carries no "action" field, only is_selected beside
        // the common fields.
        ImageLoadRequest request = new ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.allselect);
        request.setParams(buildSelectAllParams(isSelected));
        request.setResponseClass(AllSelectResponse.class);
        request.setListener(listener);
        request.build().execute();
    }

    /**
     * The action parameter is not the request's "action" field: it is sent as all_selected_status,
     * while "action" is always 2.
     */
    public void updateCartPackage(int action, String package_id, String shop_id,
                                  ArrayList<ShopCartRequestBean> item_detail_list,
                                  SimpleHttpListener listener) {
        ImageLoadRequest request = new ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.cartupdate);
        request.setParams(buildUpdateParams(action, package_id, shop_id, item_detail_list));
        request.setResponseClass(CartResponse.class);
        request.setListener(listener);
        request.build().execute();
    }

    public void updateCart(ArrayList<ShopCartRequestBean> item_detail_list, SimpleHttpListener listener) {
        ImageLoadRequest request = new ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.cartupdate);
        request.setParams(buildUpdateAllParams(item_detail_list));
        request.setResponseClass(CartResponse.class);
        request.setListener(listener);
        request.build().execute();
    }

    /**
     * Same URL as updateCart, but action 3 and the select flag mark it as a selection change
     * rather than a quantity update.
     */
    public void updateCartSelection(ArrayList<ShopCartRequestBean> item_detail_list, int select, SimpleHttpListener listener) {
        ImageLoadRequest request = new ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.cartupdate);
        request.setParams(buildSelectionParams(item_detail_list, select));
        request.setResponseClass(CartResponse.class);
        request.setListener(listener);
        request.build().execute();
    }

    /**
     * 获取优惠券列表
     */
    public void fetchCoupons(String packageId, SimpleHttpListener listener) {
        ImageLoadRequest request = new ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.getCouponList);
        request.setParams(buildCouponParams(packageId));
        request.setResponseClass(ShopCartCouponResponse.class);
        request.setListener(listener);
        request.build().execute();
    }

    /**
     * 优惠券领取
     */
    public void fetchVoucherGoods(String status, String vaSeq, SimpleHttpListener listener) {
        // vaSeq is sent under the field name va_seq and status as the string the caller built.
        ImageLoadRequest request = new ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.voucherGoodsGet);
        request.setParams(buildVoucherParams(status, vaSeq));
        request.setResponseClass(GetCouponResponse.class);
        request.setListener(listener);
        request.build().execute();
    }

    // ================= 请求参数 ==========

    private android.support.v4.util.ArrayMap<String, Object> buildCartParams(String ticket_id) {
        android.support.v4.util.ArrayMap<String, Object> formData = buildCommonParams();
        // Action 4 selects the cart read on the cartget URL.
        formData.put("action", 4);
        formData.put("ticket_id", ticket_id);
        return formData;
    }

    private android.support.v4.util.ArrayMap<String, Object> buildSelectAllParams(int is_selected) {
        android.support.v4.util.ArrayMap<String, Object> formData = buildCommonParams();
        formData.put("is_selected", is_selected);
        return formData;
    }

    private android.support.v4.util.ArrayMap<String, Object> buildUpdateParams(int action, String package_id, String shop_id, ArrayList<ShopCartRequestBean> item_detail_list) {
        android.support.v4.util.ArrayMap<String, Object> formData = buildCommonParams();
        // Example: updateCartPackage(1, "p", "s", list) sends action=2, is_get=1, package_id=p,
        // all_selected_status=1, shop_id=s and the list, plus the common fields.
        formData.put("action", 2);
        formData.put("is_get", 1);
        formData.put("package_id", package_id);
        formData.put("all_selected_status", action);
        formData.put("shop_id", shop_id);
        // The list object itself is stored in the map, so changing it before the request is built
        // can change what is sent.
        formData.put("item_detail_list", item_detail_list);
        return formData;
    }

    private android.support.v4.util.ArrayMap<String, Object> buildUpdateAllParams(ArrayList<ShopCartRequestBean> item_detail_list) {
        android.support.v4.util.ArrayMap<String, Object> formData = buildCommonParams();
        formData.put("action", 2);
        formData.put("is_get", 1);
        formData.put("item_detail_list", item_detail_list);
        return formData;
    }

    private android.support.v4.util.ArrayMap<String, Object> buildSelectionParams(ArrayList<ShopCartRequestBean> item_detail_list, int select) {
        android.support.v4.util.ArrayMap<String, Object> formData = buildCommonParams();
        formData.put("action", 3);
        formData.put("is_get", 1);
        formData.put("select", select);
        formData.put("item_detail_list", item_detail_list);
        return formData;
    }

    private android.support.v4.util.ArrayMap<String, Object> buildCouponParams(String packageId) {
        android.support.v4.util.ArrayMap<String, Object> formData = buildCommonParams();
        formData.put("package_id", packageId);
        return formData;
    }

    private android.support.v4.util.ArrayMap<String, Object> buildVoucherParams(String status, String vaSeq) {
        android.support.v4.util.ArrayMap<String, Object> formData = buildCommonParams();
        formData.put("status", status);
        formData.put("va_seq", vaSeq);
        return formData;
    }

    // ========================= 通用字段 ==============

    private android.support.v4.util.ArrayMap<String, Object> buildCommonParams() {
        // A new map per call, so requests never share or overwrite each other's fields.
        android.support.v4.util.ArrayMap<String, Object> formData = new android.support.v4.util.ArrayMap<>();
        // Address and shop info are loaded at each call, so a changed address or store applies to
        // the next request without restarting anything.
        formData.put("lat", AppSession.getInstance().loadAddressInfo().addrLatitude);
        formData.put("lng", AppSession.getInstance().loadAddressInfo().addrLongitude);
        formData.put("store_id", AppSession.getInstance().loadShopInfo().shopId);
        return formData;
    }
}
