/*
 * Whole-app tests of the market cart. Each test signs in through Member, adds goods by sku, then
 * builds CartActivity. They cover the count stepper and edit-mode delete, a package's coupon and
 * the 猜你喜欢 add button, per-store packages each with its own free-delivery need, and unticking and
 * reticking the one usable coupon at checkout. The cart fills in asynchronously, so assertTotal
 * waits for the expected total before each next step. goodsRow counts only list rows that contain
 * a count stepper, which skips package titles and other rows.
 */
package com.calmebex.market.shopcart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.host.Member;
import com.calmebex.market.host.StartApp;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The market cart from the start (stand-in, the data's member): count, then edit mode's delete; packages of two stores. */
@Category(StartApp.WholeApp.class)
@RunWith(StartApp.HostRunner.class)
public class CartJobTest {

    @Test
    public void plusRaisesTheCountAndTotalAndEditModeDeletesTheMarkedRow() {
        Member.signIn();
        Member.addToCart("1000001", "1000007");
        Activity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        // 57.80 is 12.80 for goods 1000001 plus 45.00 for the milk. The 45.00 is what remains once
        // the first row is deleted.
        assertTotal(cart, "57.80");
        assertTrue(((CheckBox) cart.findViewById(R.id.cart_check_all)).isChecked());
        assertEquals("1", text(goodsRow(cart, 0), R.id.editNum));

        // One more of the first goods adds 12.80, so 57.80 becomes 70.60 and the stepper shows 2.
        goodsRow(cart, 0).findViewById(R.id.plus).performClick();
        assertTotal(cart, "70.60");
        assertEquals("2", text(goodsRow(cart, 0), R.id.editNum));
        assertFalse("the stepper's number only", goodsRow(cart, 0).findViewById(R.id.txt_num).isShown());

        cart.findViewById(R.id.cart_edit).performClick();
        // A condition that never holds lets this wait run both rounds, giving the switch to edit
        // mode time to settle before the row is tapped.
        Member.idle(2, () -> false);
        goodsRow(cart, 0).findViewById(R.id.cb_check).performClick();
        assertEquals("70.60", text(cart, R.id.cart_total_price)); // marked, still checked for checkout
        cart.findViewById(R.id.cart_submit).performClick();
        // Deleting the marked row removes both of its units: 70.60 − 2 × 12.80 = 45.00. The first
        // goods row is then the milk.
        assertTotal(cart, "45.00");
        assertEquals(Member.shown(cart.getWindow().getDecorView()), "纯牛奶 250ml*12", text(goodsRow(cart, 0), R.id.txt_name));
    }

    @Test
    public void milksPackageOffersItsCouponAndTheCartRecommendsGoodsToAdd() {
        Member.signIn();
        Member.addToCart("1000007"); // 乳品满30减3 is not the member's yet
        Activity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        assertTotal(cart, "45.00");
        // The recommendation list arrives after the cart, so the test waits for its add button
        // before reading the first entry's name.
        Member.idle(50, () -> cart.findViewById(R.id.left_btn_rec_add2shopcart) != null);
        assertEquals(Member.shown(cart.getWindow().getDecorView()), "酸奶 原味 200g*6", text(cart, R.id.left_tv_name)); // under 猜你喜欢
        cart.findViewById(R.id.left_btn_rec_add2shopcart).performClick();
        // Adding the recommended yogurt raises the total by 19.90: 45.00 + 19.90 = 64.90.
        assertTotal(cart, "64.90");

        Member.tap(cart, "1张优惠券可领取");
        Activity coupons = Member.next();
        // getChildAt(2) is the third card shown, which is expected to be the one with the 30
        // threshold. The same view is checked again after the tap.
        View coupon = ((RecyclerView) coupons.findViewById(R.id.rv_coupon)).getChildAt(2);
        assertEquals(Member.shown(coupon), "满30元可用", text(coupon, R.id.tv_threshold));
        coupon.findViewById(R.id.tv_get_coupon).performClick();
        // The received mark on the card and the latest toast both confirm that the coupon was
        // taken.
        Member.idle(50, () -> coupon.findViewById(R.id.iv_get_already).isShown());
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachPackageNamesItsStoreAndWhatItsOwnGoodsStillNeedForFreeDelivery() {
        Member.signIn();
        Member.addToCart("1000007", "1000002"); // milk from 徐汇店, bananas from 姑苏店
        Activity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        // 45.00 + 6.50 = 51.50. Each package's need counts only its own goods: 徐汇店 45.00 + 54.00
        // and 姑苏店 6.50 + 92.50, both 99.00.
        assertTotal(cart, "51.50");
        String shown = Member.shown(cart.getWindow().getDecorView());
        // The pattern requires this order in the dump: 徐汇店's title, its need, the milk, then 姑苏店's
        // title, its need, the bananas. A need shown under the wrong store therefore fails.
        assertTrue(shown, java.util.regex.Pattern.compile("#pkg_title_text \"徐汇店\"[\\s\\S]*\"再购54.00元免运费\"[\\s\\S]*纯牛奶"
                + "[\\s\\S]*#pkg_title_text \"姑苏店\"[\\s\\S]*\"再购92.50元免运费\"[\\s\\S]*香蕉").matcher(shown).find());
    }

    @Test
    public void theOneUsableCouponUntickedAtTheCheckoutStaysCountedAndCanBeTickedBack() {
        Member.signIn();
        Member.addAddress("张小明");
        Member.addToCart("1000016"); // 89.00 reaches 满50减5, not 满100减10
        Activity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        assertTotal(cart, "89.00");
        Member.tap(cart, "去结算");
        Activity checkout = Member.next();
        // Checkout first applies the one usable coupon for 5.00, and the test waits for that text
        // before picking.
        Member.idle(50, () -> Member.shown(checkout.getWindow().getDecorView()).contains("已使用1张，抵扣¥5.00"));
        // Picking the applied coupon unticks it, yet the entry must still read 共2张，可用1张 and stay
        // enabled. Picking it again restores the 5.00 deduction.
        Member.pickCoupon(checkout, "满50减5");
        String shown = Member.shown(checkout.getWindow().getDecorView());
        assertTrue(shown, shown.contains("共2张，可用1张") && checkout.findViewById(R.id.coupon).isEnabled());
        Member.pickCoupon(checkout, "满50减5");
        shown = Member.shown(checkout.getWindow().getDecorView());
        assertTrue(shown, shown.contains("已使用1张，抵扣¥5.00"));
    }

    /** Waits up to ten seconds for the cart's answer to show the total; the next step needs it. */
    private static void assertTotal(Activity cart, String total) {
        Member.idle(100, () -> text(cart, R.id.cart_total_price).equals(total));
        // The message is the screen dump, so a total that never arrives fails showing what was on
        // screen.
        assertEquals(Member.shown(cart.getWindow().getDecorView()), total, text(cart, R.id.cart_total_price));
    }

    private static View goodsRow(Activity cart, int n) {
        ListView list = (ListView) cart.findViewById(R.id.cart_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // n counts down only on rows that hold a stepper. For n = 0 the first such row is
            // returned, for n = 1 the second. When there are too few, the list's dump is thrown as
            // an AssertionError.
            if (list.getChildAt(i).findViewById(R.id.snc_num) != null && n-- == 0) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(Member.shown(list));
    }

    private static String text(Object parent, int id) {
        // The parent may be an activity or a view; any other object makes the cast throw
        // ClassCastException, and so does an id whose view is not a TextView.
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
