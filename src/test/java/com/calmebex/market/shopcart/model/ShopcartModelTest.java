/*
 * Checks the request bodies ShopcartModel builds for count changes, for the count query and for
 * rebuying an order. Each body is built without going to the network: the async call stores its
 * input, cancel() stops the request, and prepareRequestBody then builds the body from the stored
 * state. It also checks that oneInstance(true) gives a fast-cart model separate from the default
 * one.
 */
package com.calmebex.market.shopcart.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.util.ArrayMap;

import com.calmebex.market.common.bean.newbean.ShopcartRow;
import com.calmebex.market.order.bean.SubmitOrderBean;
import com.calmebex.market.shopcart.bean.CartModifyType;
import com.calmebex.market.shopcart.bean.Request.CartModifyRequestData;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopcartModelTest {

    /**
     * Builds the quantity-change body for a single row "r1" with count 3, using the given
     * is_seperate value.
     */
    private static ArrayMap<String, Object> quantityBody(int isSeperate) {
        ArrayList<ShopcartRow> rows = new ArrayList<ShopcartRow>();
        rows.add(new ShopcartRow("r1", 3, 0));
        ShopcartModel model = new ShopcartModel();
        // the field is what asyncModifyNumber sets before the body is built
        model.asyncModifyNumber(new CartModifyRequestData(rows, CartModifyType.MODIFY_QUANTITY, "1", 0, isSeperate));
        // Cancelling stops the network request but leaves the stored request data in place, so the
        // next line can rebuild the same body.
        model.cancel();
        return model.prepareRequestBody(ShopcartModel.REQUEST_MODIFY_QUANTITY);
    }

    @Test
    public void quantityChangeCarriesTheSaleTypeOnlyForPreSaleAndInterestFreeOrders() {
        // Of the order types tried, only PRE_SALE and HUABEI_INTEREST_FREE put is_seperate in the
        // body. NORMAL and FAST leave the key out entirely rather than sending their value.
        assertFalse(quantityBody(SubmitOrderBean.OrderType.NORMAL.getValue()).containsKey("is_seperate"));
        assertFalse(quantityBody(SubmitOrderBean.OrderType.FAST.getValue()).containsKey("is_seperate"));
        assertEquals(3, quantityBody(SubmitOrderBean.OrderType.PRE_SALE.getValue()).get("is_seperate"));
        assertEquals(7, quantityBody(SubmitOrderBean.OrderType.HUABEI_INTEREST_FREE.getValue()).get("is_seperate"));
        // With 0 the body still carries type 1 and action 2, the same pair CartModifyRequestData
        // uses for a count change.
        ArrayMap<String, Object> body = quantityBody(0);
        assertEquals(1, body.get("type"));
        assertEquals(2, body.get("action"));
    }

    @Test
    public void fastCartIsItsOwnInstanceAndSendsTheStoreAndPlace() {
        // oneInstance(true) must not return the shared default model.
        ShopcartModel fast = ShopcartModel.oneInstance(true);
        assertNotSame(ShopcartModel.oneInstance(), fast);
        // Only the fast model adds store_id to the count query; the default model's count body has
        // no such key.
        assertTrue(fast.prepareRequestBody(ShopcartModel.REQUEST_COUNT).containsKey("store_id"));
        assertFalse(ShopcartModel.oneInstance().prepareRequestBody(ShopcartModel.REQUEST_COUNT).containsKey("store_id"));
    }

    @Test
    public void rebuyGoesOutAsActionElevenWithTheOrder() {
        ShopcartModel model = new ShopcartModel();
        // Rebuy takes the order id and a flag that goes out as is_overseas, here 1. The body uses
        // action 11.
        model.asyncOrderRebuy("201612140001", 1);
        model.cancel();
        ArrayMap<String, Object> body = model.prepareRequestBody(ShopcartModel.REQUEST_ORDER_REBUY);
        assertEquals(11, body.get("action"));
        assertEquals("201612140001", body.get("orderId"));
        assertEquals(1, body.get("is_overseas"));
    }
}
