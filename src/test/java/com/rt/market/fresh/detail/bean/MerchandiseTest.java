/*
 * Tests the buying rules held by Merchandise and how CartHelper chooses a cart path from them. The
 * helpers build a product with goods number 100 and the given bounds, and a processing option. The
 * checks cover the least and most that may be bought, the single chosen way of processing, and how
 * CartHelper picks normal, spec page or signed-in only.
 */
package com.rt.market.fresh.detail.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rt.market.fresh.common.cart.CartHelper;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MerchandiseTest {

    /**
     * A 0 in any bound means that bound is not set.
     */
    private static Merchandise product(int buyMin, int buyMax, int stock) {
        Merchandise m = new Merchandise();
        m.productDetail = new Merchandise.ProductDetail();
        m.productDetail.goodsNo = "100";
        m.productDetail.buyMin = buyMin;
        m.productDetail.buyMax = buyMax;
        m.productDetail.stock = stock;
        return m;
    }

    /**
     * Builds one way of processing with its type and whether it starts selected.
     */
    private static ProcessSelect process(String type, boolean selected) {
        ProcessSelect p = new ProcessSelect();
        p.processType = type;
        p.selected = selected;
        return p;
    }

    @Test
    public void theQuantityToBuyIsBoundByTheLeastTheMostAndTheStock() {
        // With no least given, the least to buy is 1.
        assertEquals(1, product(0, 0, 0).getMinBuy());
        assertEquals(3, product(3, 0, 0).getMinBuy());
        // no bound given
        assertEquals(-1, product(0, 0, 0).getMaxBuy());
        // the smaller of the buying limit and the stock
        assertEquals(4, product(0, 10, 4).getMaxBuy());
        // A zero stock is not a bound, so the buying limit of 5 alone decides.
        assertEquals(5, product(0, 5, 0).getMaxBuy());
        // With no buying limit, the stock of 7 is the most.
        assertEquals(7, product(0, 0, 7).getMaxBuy());
        // never under the least
        assertEquals(3, product(3, 2, 0).getMaxBuy());
    }

    @Test
    public void oneWayOfProcessingIsChosenAndGoesIntoTheCartWithTheProduct() {
        Merchandise m = product(0, 0, 0);
        // With no dealManner list there is nothing to choose, and no type is selected.
        assertFalse(m.hasProcessSelect());
        assertNull(m.getSelectedProcessType());

        m.productDetail.dealManner = new ArrayList<>();
        m.productDetail.dealManner.add(process("cut", true));
        m.productDetail.dealManner.add(process("clean", false));
        assertTrue(m.hasProcessSelect());
        assertEquals("cut", m.getSelectedProcessType());

        // Choosing clean must clear cut, so that only one way is ever selected.
        m.selectProcess("clean");
        assertEquals("clean", m.getSelectedProcessType());
        assertFalse(m.productDetail.dealManner.get(0).selected);

        // a type the product does not offer (an old cart line) falls back to the first one
        m.selectProcess("boiled");
        assertEquals("cut", m.getSelectedProcessType());
    }

    @Test
    public void aLimitedProductNeedsSigningInAndOneWithProcessingOpensTheSpecPage() {
        Merchandise plain = product(0, 0, 0);
        // No limit and no processing gives the normal cart path.
        assertEquals(CartHelper.TYPE_NORMAL, CartHelper.getCartType(plain));

        Merchandise withProcess = product(0, 0, 0);
        withProcess.productDetail.dealManner = new ArrayList<>();
        withProcess.productDetail.dealManner.add(process("cut", true));
        // Any way of processing sends the product to the spec page, reported as TYPE_POP.
        assertEquals(CartHelper.TYPE_POP, CartHelper.getCartType(withProcess));

        // nobody is signed in here
        withProcess.productDetail.isLimit = "1";
        // isLimit is read from the string "1".
        assertTrue(withProcess.isLimit());
        // Being limited outranks processing while signed out, so the limited path wins.
        assertEquals(CartHelper.TYPE_LIMITED, CartHelper.getCartType(withProcess));
    }
}
