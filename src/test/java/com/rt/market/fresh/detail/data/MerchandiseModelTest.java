/*
 * Tests that a goods detail answer parses into a Merchandise and that the model keeps products in
 * a store shared by every model instance. The answer is parsed with fastjson into the response
 * class, as the request runner does. The product is then put under its number and found through a
 * different model.
 */
package com.rt.market.fresh.detail.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.alibaba.fastjson.JSON;
import com.rt.market.fresh.detail.bean.Merchandise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MerchandiseModelTest {

    @Test
    public void theDetailAnswerIsReadIntoTheProductThatAllPagesShare() {
        // the answer is read as the request runner reads it: into the response class
        String answer = "{\"errorCode\":0,\"body\":{\"campaignId\":\"c1\",\"productDetail\":{\"goodsNo\":\"100\","
                + "\"itName\":\"Apples\",\"saleType\":1,\"sm_price\":\"12.50\",\"buyMax\":6,"
                + "\"dealManner\":[{\"processType\":\"cut\",\"processDesc\":\"Cut\",\"selected\":true}]},"
                + "\"couponList\":[{\"voucherId\":\"v1\",\"status\":1}]}}";
        // The product sits under body, beside campaignId and couponList.
        MerchandiseModel.MerchandiseResponse response = JSON.parseObject(answer, MerchandiseModel.MerchandiseResponse.class);
        Merchandise m = response.body;
        assertEquals("Apples", m.productDetail.itName);
        // buyMax 6 with no stock given makes 6 the most to buy.
        assertEquals(6, m.getMaxBuy());
        assertEquals("cut", m.getSelectedProcessType());
        assertEquals("v1", m.couponList.get(0).voucherId);
        // campaignId lives on the body, not on productDetail, but the product's getter returns it.
        assertEquals("c1", m.getCampaignId());

        // one model's product is the one another page (spec, add to cart) finds by number
        MerchandiseModel.putMerchandise("100", m);
        // A model built with a different argument returns the very same instance, so the store is
        // shared across instances, not per model.
        assertSame(m, new MerchandiseModel("other").getMerchandise("100"));
        // A null number finds nothing rather than throwing.
        assertNull(new MerchandiseModel("other").getMerchandise(null));
    }
}
