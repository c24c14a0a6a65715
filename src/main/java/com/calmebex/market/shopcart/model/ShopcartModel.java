/*
 * Builds and sends shopping-cart requests and keeps the last cart response for callers, as a
 * BaseModel of ShopCartResponInfo. There are two shared instances, one normal and one fast. The
 * fast one posts to the quickshopcart endpoint and adds location and store fields; the normal one
 * posts to adminshopcart. Each async method stores its request data in a field and then calls
 * postRequest with an action code. prepareRequestBody later reads those fields to fill the body
 * for that action, so the field must be set before the post. Responses pass through feedBody,
 * which copies the item total into the shared instance and messages the UI handler, and
 * notifyDataChanged tells observers which action finished.
 */
package com.calmebex.market.shopcart.model;

import android.support.v4.util.ArrayMap;

import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.common.bean.FNMobileTrack;
import com.calmebex.market.common.location.BaseModel;
import com.calmebex.market.common.location.LocationHelper;
import com.calmebex.market.order.bean.SubmitOrderBean;
import com.calmebex.market.shopcart.bean.CartActionType;
import com.calmebex.market.shopcart.bean.ListItem;
import com.calmebex.market.shopcart.bean.PackageListItem;
import com.calmebex.market.shopcart.bean.Product;
import com.calmebex.market.shopcart.bean.Request.CartCleanRequestData;
import com.calmebex.market.shopcart.bean.Request.CartDeleteRequestData;
import com.calmebex.market.shopcart.bean.Request.CartModifyRequestData;
import com.calmebex.market.shopcart.bean.Request.CartMove2FavRequestData;
import com.calmebex.market.shopcart.bean.Request.CartQueryRequestData;
import com.calmebex.market.shopcart.bean.RequestDataCartCampGiftChoose;
import com.calmebex.market.shopcart.bean.ShopCartCampItem;
import com.calmebex.market.shopcart.bean.ShopCartResponInfo;
import com.calmebex.market.shopcart.bean.ShopcartItem;

import java.util.ArrayList;
import java.util.List;

public class ShopcartModel extends BaseModel<ShopCartResponInfo> {

    /**
     * Action codes handed to postRequest. prepareRequestBody first writes the code itself as the
     * body's action, and several cases then replace it with a CartActionType or request-data
     * value. REQUEST_MODIFY has no case of its own, so it sends only the common fields.
     * notifyDataChanged also reuses it as the observer code for split and interest-free carts.
     */
    public static final int REQUEST_ADD = 1;
    public static final int REQUEST_MODIFY = 2;
    public static final int REQUEST_DELETE = 3;
    public static final int REQUEST_QUERY = 4;
    public static final int REQUEST_COUNT = 5;
    public static final int REQUEST_CLEAR = 6;
    public static final int REQUEST_CHOOSE_ACTIVITY_GIFT = 7;
    public static final int REQUEST_MOVE_TO_FAV = 9;
    public static final int REQUEST_FEE_NEED = 10;
    public static final int REQUEST_MODIFY_QUANTITY = 11;// 修改商品数量
    public static final int REQUEST_MODIFY_SELECTION = 12;// 修改商品的选定状态
    public static final int REQUEST_MODIFY_CAMPAIGN_SELECTION = 13;// 修改营销活动的选定状态
    public static final int REQUEST_ORDER_REBUY = 14;//订单再次购买
    public static final int REQUEST_MODIFY_EXTENDED = 15;//修改延保的选定状态

    /**
     * Shared instance for the normal cart; oneInstance() and oneInstance(false) hand it out with
     * its fast flag cleared.
     */
    private static ShopcartModel mInstance = new ShopcartModel();

    /**
     * Shared instance for the fast cart, handed out by oneInstance(true); the two instances keep
     * separate bodies and request fields.
     */
    private static ShopcartModel mInstanceFast = new ShopcartModel();

    /**
     * Request data kept from the last matching async call and read back in prepareRequestBody;
     * each one is replaced by the next call of the same kind and is never cleared.
     */
    private CartQueryRequestData cartQueryRequestData;
    private CartModifyRequestData cartModifyRequestData;
    private CartMove2FavRequestData cartMove2FavRequestData;
    private CartDeleteRequestData cartDeleteRequestData;
    private CartCleanRequestData cartCleanRequestData;
    private RequestDataCartCampGiftChoose requestDataCartCampGiftChoose;

    /**
     * Both flags are set only by the five-argument asyncAdd and persist, so the shorter overloads
     * reuse whatever an earlier call left; isHuaBeiFree also changes the path taken in
     * notifyDataChanged.
     */
    private boolean fromScoreCenter = false;
    private boolean isHuaBeiFree = false;

    /**
     * Main sm_seq values of all cart rows; stays empty until getCartItemSeqList finds a cached
     * body.
     */
    String[] cartItemSeqList = new String[0];

    /**
     * Written by asyncAdd and asyncOrderRebuy; the add body only includes it when it is 0 or 1.
     */
    private int is_overseas;
    /**
     * Split-order type from the last add; a value of 1 or 3 reroutes notifications in
     * notifyDataChanged.
     */
    private int isSeperate = 0;
    private int is_fresh_package;
    private String orderId;

    /**
     * Sent with cart queries; set from outside through setTicket_id.
     */
    private String ticket_id;

    /**
     * Picks the endpoint and whether location fields are sent; every oneInstance call rewrites it
     * on the instance it returns.
     */
    private boolean isFast;

    /**
     * Always returns the normal instance and forces its flag to false.
     */
    public static ShopcartModel oneInstance() {
        mInstance.setFast(false);
        return mInstance;
    }

    /**
     * Returns the instance for the requested mode and sets its flag to match, so the flag stays in
     * step with which shared object the caller holds.
     */
    public static ShopcartModel oneInstance(boolean isFast) {
        if (isFast) {
            mInstanceFast.setFast(isFast);
            return mInstanceFast;
        } else {
            mInstance.setFast(isFast);
            return mInstance;
        }
    }

    @Override
    protected String prepareRequestUrl(int action) {
        // Every action goes to the same endpoint; only the fast flag chooses between the two.
        return isFast ? FNConstants.ApiConfig.getInstance().wirelessAPI.quickshopcart : FNConstants.ApiConfig.getInstance().wirelessAPI.adminshopcart;
    }

    @Override
    protected ArrayMap<String, Object> prepareRequestBody(int action) {
        ArrayMap<String, Object> arrayMap = new ArrayMap<>();
        // Action and cityCode are common to every request; most cases below write cityCode again
        // and replace action with their own value.
        arrayMap.put("action", action);
        arrayMap.put("cityCode", FNApplication.getInstance().getAccountInfo().cityCode);

        // On every action, fast-mode bodies carry the current latitude, longitude, store code and
        // delivery type from LocationHelper.
        if (isFast) {

            arrayMap.put("lat", LocationHelper.getInstance().getLatitude());
            arrayMap.put("lng", LocationHelper.getInstance().getLongitude());
            arrayMap.put("store_id", LocationHelper.getInstance().getWarehouseCode());
            arrayMap.put("delivery_type", LocationHelper.getInstance().getDeliveryType());
        }

        switch (action) {
            case REQUEST_ADD:
                arrayMap.put("product_list", productList);
                // Interest-free adds send 7 in place of the stored split type: isHuaBeiFree true
                // with isSeperate 1 sends 7, and false sends 1.
                arrayMap.put("is_seperate", isHuaBeiFree ? 7 : isSeperate);
                if (fromScoreCenter) {
                    arrayMap.put("is_point", 1);
                }
                // Any other overseas value leaves the key out of the body.
                if (is_overseas == 0 || is_overseas == 1) {
                    arrayMap.put("is_overseas", is_overseas);
                }
                break;
            case REQUEST_QUERY:
                // With no stored query data, the body keeps only the common fields.
                if (cartQueryRequestData != null) {
                    arrayMap.put("cityCode", FNApplication.getInstance().getAccountInfo().cityCode);
                    arrayMap.put("action", CartActionType.QUERY.getValue());
                    arrayMap.put("ticket_id", ticket_id);
                    // Track codes are passed through unchanged; the middle value is the caller's
                    // source page.
                    arrayMap.put("track", new FNMobileTrack(
                            "4005",
                            cartQueryRequestData.getFromPage(),
                            "1"));
                }
                break;
            case REQUEST_COUNT:
                arrayMap.put("cityCode", FNApplication.getInstance().getAccountInfo().cityCode);
                arrayMap.put("action", CartActionType.NUM.getValue());
                break;
            case REQUEST_CLEAR:
                arrayMap.put("cityCode", FNApplication.getInstance().getAccountInfo().cityCode);
                arrayMap.put("action", cartCleanRequestData.getAction().getValue());
                arrayMap.put("track", new FNMobileTrack(
                        "4004",
                        cartCleanRequestData.getFromType(),
                        "2"));
                break;
            case REQUEST_MODIFY_QUANTITY:
                // is_seperate is sent only for pre-sale and interest-free carts; for any other
                // value the key is absent.
                if (cartModifyRequestData.getIs_seperate() ==
                        SubmitOrderBean.OrderType.PRE_SALE.getValue() ||
                        cartModifyRequestData.getIs_seperate() ==
                                SubmitOrderBean.OrderType.HUABEI_INTEREST_FREE.getValue()) {
                    arrayMap.put("is_seperate", cartModifyRequestData.getIs_seperate());
                }
                // The type value tells the four modify actions apart: 1 for quantity, 2 for item
                // selection, 3 for campaign selection and 4 for the extended option. All four take
                // action, row list and track from cartModifyRequestData.
                arrayMap.put("type", 1);
                arrayMap.put("cityCode", FNApplication.getInstance().getAccountInfo().cityCode);
                arrayMap.put("action", cartModifyRequestData.getAction().getValue());
                arrayMap.put("row_list", cartModifyRequestData.getRow_list());
                arrayMap.put("track", new FNMobileTrack(
                        "4004",
                        cartModifyRequestData.getFromPage(),
                        "2"));
                break;
            case REQUEST_MODIFY_SELECTION:
                arrayMap.put("type", 2);
                arrayMap.put("cityCode", FNApplication.getInstance().getAccountInfo().cityCode);
                arrayMap.put("action", cartModifyRequestData.getAction().getValue());
                arrayMap.put("row_list", cartModifyRequestData.getRow_list());
                // is_get takes the request's getNot_get value as it stands.
                arrayMap.put("is_get", cartModifyRequestData.getNot_get());
                arrayMap.put("track", new FNMobileTrack(
                        "4004",
                        cartModifyRequestData.getFromPage(),
                        "2"));
                break;
            case REQUEST_MODIFY_EXTENDED:
                arrayMap.put("type", 4);
                arrayMap.put("cityCode", FNApplication.getInstance().getAccountInfo().cityCode);
                arrayMap.put("action", cartModifyRequestData.getAction().getValue());
                arrayMap.put("row_list", cartModifyRequestData.getRow_list());
                arrayMap.put("is_get", cartModifyRequestData.getNot_get());
                arrayMap.put("track", new FNMobileTrack(
                        "4004",
                        cartModifyRequestData.getFromPage(),
                        "2"));
                break;
            case REQUEST_MODIFY_CAMPAIGN_SELECTION:
                arrayMap.put("type", 3);
                arrayMap.put("cityCode", FNApplication.getInstance().getAccountInfo().cityCode);
                arrayMap.put("action", cartModifyRequestData.getAction().getValue());
                arrayMap.put("is_get", cartModifyRequestData.getNot_get());
                arrayMap.put("row_list", cartModifyRequestData.getRow_list());
                arrayMap.put("track", new FNMobileTrack(
                        "4004",
                        cartModifyRequestData.getFromPage(),
                        "2"));
                break;
            case REQUEST_DELETE:
                arrayMap.put("cityCode", FNApplication.getInstance().getAccountInfo().cityCode);
                arrayMap.put("action", cartDeleteRequestData.getAction().getValue());
                arrayMap.put("row_list", cartDeleteRequestData.getDelList());
                break;
            case REQUEST_CHOOSE_ACTIVITY_GIFT:
                arrayMap.put("cityCode", FNApplication.getInstance().getAccountInfo().cityCode);
                arrayMap.put("action", requestDataCartCampGiftChoose.getAction().getValue());
                arrayMap.put("camp_seq", requestDataCartCampGiftChoose.getCamp_seq());
                arrayMap.put("product_list", requestDataCartCampGiftChoose.getProduct_list());
                break;
            case REQUEST_MOVE_TO_FAV:
                arrayMap.put("cityCode", FNApplication.getInstance().getAccountInfo().cityCode);
                arrayMap.put("action", cartMove2FavRequestData.getAction().getValue());
                arrayMap.put("product_list", cartMove2FavRequestData.getEditList());
                break;
            case REQUEST_FEE_NEED:
                // The fee request always sends split type 0, together with the fresh-package flag
                // stored by asyncFeeNeed.
                arrayMap.put("action", REQUEST_FEE_NEED);
                arrayMap.put("is_seperate", 0);
                arrayMap.put("is_fresh_package", is_fresh_package);
                break;
            case REQUEST_ORDER_REBUY:
                // Rebuy goes out as action 11 rather than its own code 14, with the order id and
                // overseas flag stored by asyncOrderRebuy.
                arrayMap.put("action", 11);
                arrayMap.put("orderId", orderId);
                arrayMap.put("is_overseas", is_overseas);
                break;
        }

        // Actions without a case, such as REQUEST_MODIFY, return just the common and fast-mode
        // fields.
        return arrayMap;
    }

    @Override
    protected void feedBody(int action, ShopCartResponInfo body) {
        // The superclass handles the body first. The block below runs only for a non-null response
        // with error code 0, and only while the shared instance already holds a body.
        super.feedBody(action, body);
        // oneInstance(isFast) resolves to the shared object of this model's mode. Only that
        // object's total_items is refreshed from the response, and the UI handler receives the
        // action together with that instance.
        if (oneInstance(isFast).body != null && body != null && getErrorCode() == 0) {
            oneInstance(isFast).body.setTotal_items(body.getTotal_items());
            oneInstance(isFast).setChanged();
            uiHandler.obtainMessage(action, oneInstance(isFast)).sendToTarget();
        }
    }

    @Override
    protected void notifyDataChanged(int action) {
        // Split types 1 and 3 and interest-free carts notify observers with REQUEST_MODIFY instead
        // of the finished action, and they skip the superclass step. Other carts get the real
        // action and the superclass notification.
        if (isSeperate == 1 ||
                isSeperate == 3 ||
                isHuaBeiFree
                ) {
            notifyObservers(REQUEST_MODIFY);
        } else {
            notifyObservers(action);
            super.notifyDataChanged(action);
        }
    }

    @Override
    public int getUpdateAction(Object object) {

        // Observers receive the action as the notification argument: an Integer 4 becomes the
        // string 4 and parses back to 4. A value that fails to parse is logged and handed to the
        // superclass, as is null.
        if (object != null) {
            try {
                return Integer.parseInt(String.valueOf(object));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return super.getUpdateAction(object);
    }

    /**
     * Adds with empty type and page strings.
     */
    public boolean asyncAdd(Object inObject) {
        return asyncAdd(inObject, "", "");
    }

    public boolean asyncAdd(Object inObject, String fromPage, String fromType, boolean fromScoreCenter, boolean isHuaBeiFree) {
        this.fromScoreCenter = fromScoreCenter;
        this.isHuaBeiFree = isHuaBeiFree;
        return asyncAdd(inObject, fromPage, fromType);
    }

    /**
     * Checks run in order: a null check, the sale type, then ShopcartHelper.validate on the built
     * product list, whose result becomes the error code, and only code 0 posts. fromType is stored
     * even when the add is rejected. isSeperate, is_overseas and productList are overwritten
     * before the list is validated.
     */
    public boolean asyncAdd(Object inObject, String fromType, String fromPage) {
        this.fromType = fromType;
        if (inObject != null && ShopcartHelper.validateSaleType(inObject, this)) {

            isSeperate = ShopcartHelper.isSeperate(inObject);
            is_overseas = ShopcartHelper.isOverseas(inObject);
            productList = ShopcartHelper.buildProductList(inObject, fromPage);
            setErrorCode(ShopcartHelper.validate(productList));
            if (getErrorCode() == 0) {
                return postRequest(REQUEST_ADD, false, false);
            }
        }

        return false;
    }

    public boolean asyncAdd(Object inObject, String fromPage) {
        return asyncAdd(inObject, fromPage, "");
    }


    public int getIsSeperate() {
        return isSeperate;
    }

    public int getIs_overseas() {
        return is_overseas;
    }

    /**
     * 利用缓存!!
     */
    public ShopCartResponInfo getShopcartInfo() {
        return body;
    }

    public int getCount() {
        // Zero before the first response and after clear.
        return body == null ? 0 : body.getTotal_items();
    }

    public boolean asyncCount() {
        return postRequest(REQUEST_COUNT, false, false);
    }

    public boolean asyncFeeNeed(int is_fresh_package) {
        // Kept for prepareRequestBody, which reads it when the fee request is built.
        this.is_fresh_package = is_fresh_package;
        return postRequest(REQUEST_FEE_NEED, false, false);
    }

    public boolean asyncOrderRebuy(String orderId, int is_overseas) {
        this.orderId = orderId;
        // Shares the is_overseas field with asyncAdd, which recomputes it on each add.
        this.is_overseas = is_overseas;
        return postRequest(REQUEST_ORDER_REBUY, false, false);
    }

    /**
     * Unlike the other requests, the query passes the request's isFromCache flag and true to
     * postRequest, where the rest pass false and false.
     */
    public boolean asyncQuery(CartQueryRequestData cartQueryRequestData) {
        if (cartQueryRequestData == null) {
            return false;
        }
        this.cartQueryRequestData = cartQueryRequestData;
        return postRequest(REQUEST_QUERY, cartQueryRequestData.isFromCache(), true);
    }

    /**
     * The four modify methods share cartModifyRequestData, so each call replaces the data of the
     * one before; null input returns false without posting.
     */
    public boolean asyncModifyNumber(CartModifyRequestData cartModifyRequestData) {
        if (cartModifyRequestData != null) {
            this.cartModifyRequestData = cartModifyRequestData;
            return postRequest(REQUEST_MODIFY_QUANTITY, false, false);
        }
        return false;
    }

    public boolean asyncModifySelection(CartModifyRequestData cartModifyRequestData) {
        if (cartModifyRequestData != null) {
            this.cartModifyRequestData = cartModifyRequestData;
            return postRequest(REQUEST_MODIFY_SELECTION, false, false);
        }
        return false;
    }

    public boolean asyncModifyExtended(CartModifyRequestData cartModifyRequestData) {
        if (cartModifyRequestData != null) {
            this.cartModifyRequestData = cartModifyRequestData;
            return postRequest(REQUEST_MODIFY_EXTENDED, false, false);
        }
        return false;
    }

    public boolean asyncModifyCampaignSelection(CartModifyRequestData cartModifyRequestData) {
        if (cartModifyRequestData != null) {
            this.cartModifyRequestData = cartModifyRequestData;
            return postRequest(REQUEST_MODIFY_CAMPAIGN_SELECTION, false, false);
        }
        return false;
    }

    public boolean asyncMove2Fav(CartMove2FavRequestData cartMove2FavRequestData) {
        if (cartMove2FavRequestData != null) {
            this.cartMove2FavRequestData = cartMove2FavRequestData;
            return postRequest(REQUEST_MOVE_TO_FAV, false, false);
        }
        return false;
    }

    public boolean asyncDelete(CartDeleteRequestData cartDeleteRequestData) {
        if (cartDeleteRequestData != null) {
            this.cartDeleteRequestData = cartDeleteRequestData;
            return postRequest(REQUEST_DELETE, false, false);
        }
        return false;
    }

    public boolean asyncClear(CartCleanRequestData cartCleanRequestData) {
        if (cartCleanRequestData != null) {
            this.cartCleanRequestData = cartCleanRequestData;
            return postRequest(REQUEST_CLEAR, false, false);
        }
        return false;
    }

    public boolean asyncCampGiftChoose(RequestDataCartCampGiftChoose requestDataCartCampGiftChoose) {
        if (requestDataCartCampGiftChoose != null) {
            this.requestDataCartCampGiftChoose = requestDataCartCampGiftChoose;
            return postRequest(REQUEST_CHOOSE_ACTIVITY_GIFT, false, false);
        }
        return false;
    }


    /**
     * Built by asyncAdd and sent as product_list with the add request.
     */
    private ArrayList<Product> productList;

    public static final int UPDATE_SUBMIT_ORDER = 2;
    private String fromType;

    /**
     * Walks the package list, each package's list, each item's shopcart list, then every campaign
     * item's products followed by its gifts, and collects the main sm_seq of each row that has
     * one. Gifts are visited only when the product list is non-null. With no cached body, the
     * previous array is kept.
     */
    private void generateCartItemSeqList() {
        List<String> seqList = new ArrayList<>();

        if (getShopcartInfo() != null) {

            List<PackageListItem> packageList = getShopcartInfo().getPackage_list();

            if (packageList != null && packageList.size() > 0) {

                for (PackageListItem packageListItem : packageList) {

                    for (ListItem listItem : packageListItem.getList()) {
                        if (listItem.getShopcartList() != null) {
                            for (ShopCartCampItem shopCartCampItem : listItem.getShopcartList()) {
                                if (shopCartCampItem != null && shopCartCampItem.getProduct_list() != null) {
                                    for (ShopcartItem shopcartItem : shopCartCampItem.getProduct_list()) {
                                        if (shopcartItem.getMain() != null) {
                                            seqList.add(shopcartItem.getMain().getSm_seq());
                                        }
                                    }
                                    if (shopCartCampItem.getGift_list() != null) {
                                        for (ShopcartItem shopcartItem : shopCartCampItem.getGift_list()) {
                                            if (shopcartItem.getMain() != null) {
                                                seqList.add(shopcartItem.getMain().getSm_seq());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached only with a body; an empty package list still yields an empty array.
            String[] strings = new String[seqList.size()];
            seqList.toArray(strings);
            cartItemSeqList = strings;
        }

    }

    /**
     * Rebuilds from the cached body on every call and returns the array stored in the field.
     */
    public String[] getCartItemSeqList() {
        generateCartItemSeqList();
        return cartItemSeqList;
    }

    public String getTicket_id() {
        return ticket_id;
    }

    public void setTicket_id(String ticket_id) {
        this.ticket_id = ticket_id;
    }

    public boolean isFast() {
        return isFast;
    }

    public void setFast(boolean fast) {
        isFast = fast;
    }

    @Override
    public void clear() {
        super.clear();
        // Dropping the body makes getCount return 0 and getShopcartInfo return null until the next
        // response.
        setBody(null);
    }
}
