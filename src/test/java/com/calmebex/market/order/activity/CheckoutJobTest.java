/*
 * Runs whole-app checkout flows against the test server for a signed-in member. Each test builds
 * its state through Member: saved addresses, cart goods, or a fast-delivery address and cart. It
 * then opens the checkout and asserts on the text dump that Member.shown returns, using entries of
 * the form #viewId "text". Robolectric passes no results between activities, so coupon and invoice
 * picks are handed back with receiveResult. Placed orders are then read back through the order
 * list, order detail, cart or fast-delivery home.
 */
package com.calmebex.market.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.calmebex.market.R;
import com.calmebex.market.fastdelivery.activity.FastSelectAndSearchAddressActivity;
import com.calmebex.market.home.activity.MainFastMatchActivity;
import com.calmebex.market.host.Member;
import com.calmebex.market.host.StartApp;
import com.calmebex.market.shopcart.activity.CartActivity;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The checkout from the start (stand-in, the data's member, two coupons within reach): the coupon line, then the invoice screen and back; the 秒送 cart's checkout and its address; a package per store. */
@Category(StartApp.WholeApp.class)
@RunWith(StartApp.HostRunner.class)
public class CheckoutJobTest {

    @Test
    public void theCouponLineCountsTheAppliedCouponAndThePickedInvoiceComesBack() {
        Member.signIn();
        Member.addAddress("张小明");
        Member.addToCart("1000001", "1000007", "1000016");
        Activity checkout = Member.open(new Intent(RuntimeEnvironment.getApplication(), SubmitOrderActivity.class));
        // Waits up to 50 rounds until the coupon line shows a discount, meaning the checkout's
        // data has arrived.
        Member.idle(50, () -> Member.shown(checkout.getWindow().getDecorView()).contains("抵扣"));
        String shown = Member.shown(checkout.getWindow().getDecorView());
        android.app.Dialog asked = org.robolectric.shadows.ShadowDialog.getLatestDialog(); // a Shanghai address with the home on 上海
        // A dialog may or may not be showing; the test only fails if one is showing and warns that
        // the province changed.
        assertTrue(shown, shown.contains("已使用1张，抵扣¥10.00") && (asked == null || !Member.shown(asked.getWindow().getDecorView()).contains("省份已变化")));

        android.widget.ListView rows = checkout.findViewById(R.id.lvMain);
        rows.setSelection(rows.getCount() - 1); // under the two stores' packages
        // The condition never holds, so all five rounds run and the rows near the end are bound
        // before the tap.
        Member.idle(5, () -> false);
        Member.tap(checkout, "发票信息");
        Activity invoice = Member.next();
        assertEquals(SetInvoiceActivity.class, invoice.getClass());
        shown = Member.shown(invoice.getWindow().getDecorView());
        assertTrue(shown, shown.contains("本次购物不开具发票"));

        // 电子发票 for a company: its kind and title come back to the 发票信息 line
        Member.tap(invoice, "电子发票");
        Member.tap(invoice, "单位");
        ((EditText) invoice.findViewById(R.id.et_invoice_title)).setText("星海科技有限公司");
        ((EditText) invoice.findViewById(R.id.et_invoice_taxpayer_id)).setText("91430100MA4L000001");
        Member.tap(invoice, "确定");
        Member.idle(30, invoice::isFinishing);
        // Hands the invoice screen's result code and intent to the checkout, since Robolectric
        // does not deliver them by itself.
        shadowOf(checkout).receiveResult(invoice.getIntent(), shadowOf(invoice).getResultCode(), shadowOf(invoice).getResultIntent());
        Member.idle(10, () -> false);
        shown = Member.shown(checkout.getWindow().getDecorView());
        // The line shows the invoice kind with the company title in full-width parentheses.
        assertTrue(shown, shown.contains("电子发票（星海科技有限公司）"));
    }
    @Test
    public void theCouponListShowsBothTabsAndTheOtherCouponPickedChangesTheCheckout() {
        Member.signIn();
        Member.addAddress("张小明");
        Member.addToCart("1000001", "1000007", "1000016");
        Activity checkout = Member.open(new Intent(RuntimeEnvironment.getApplication(), SubmitOrderActivity.class));
        Member.idle(50, () -> Member.shown(checkout.getWindow().getDecorView()).contains("抵扣"));
        // Switches to the other coupon and returns the checkout's text once the new discount is
        // shown.
        String shown = bothCouponsUsableThenTheOtherPicked(checkout);
        assertTrue(shown, shown.contains("已使用1张，抵扣¥5.00") && shown.contains("157.80")); // 146.80 and each store's freight (8.00 twice), less 5.00
    }

    @Test
    public void theFastCheckoutsCouponListReckonsTheFastCartsGoodsNotTheCartsAndTheOtherCouponPickedChangesIt() {
        Member.signIn();
        Member.addAddress("张小明");
        Member.addToCart("1000016"); // 花生油 (89.00) in the cart: under 满100减10
        Member.deliverFastTo(null, "上海市 上海 徐汇区 漕溪北路1号 ");
        Activity checkout = Member.fastCheckout("1000017", "1000007"); // 菜籽油 and 纯牛奶 (114.00) at 徐汇店
        Member.idle(50, () -> Member.shown(checkout.getWindow().getDecorView()).contains("抵扣"));
        String shown = Member.shown(checkout.getWindow().getDecorView());
        // The first coupon applied takes 10.00. Its 100 threshold is reached by the fast cart's
        // 114.00, while the ordinary cart's 89.00 would not reach it.
        assertTrue(shown, shown.contains("已使用1张，抵扣¥10.00"));
        shown = bothCouponsUsableThenTheOtherPicked(checkout);
        // 114.00 less the 5.00 coupon gives 109.00, with no freight added because 114.00 is over
        // 99.00.
        assertTrue(shown, shown.contains("已使用1张，抵扣¥5.00") && shown.contains("#price \"¥109.00\"")); // free delivery from 99.00
    }

    /** Opens the checkout's 选择优惠券, checks that both of the member's coupons are usable, picks 满50减5 and returns what the checkout then shows. */
    private static String bothCouponsUsableThenTheOtherPicked(Activity checkout) {
        Member.tap(checkout, "优惠券");
        Activity coupons = Member.next();
        // The list fills asynchronously, so the test waits until the 5.00 coupon's title is shown.
        Member.idle(30, () -> Member.shown(coupons.getWindow().getDecorView()).contains("满50减5"));
        String shown = Member.shown(coupons.getWindow().getDecorView());
        // Both coupons sit under the usable tab and none under the other. The threshold and title
        // confirm the two coupons as laid out.
        assertTrue(shown, shown.contains("#tv_coupons_now \"可用(2)\"") && shown.contains("#tv_coupons_ed \"不可用(0)\"")
                && shown.contains("#tv_threshold \"满100元可用\"") && shown.contains("#coupon_title \"满50减5\""));
        Member.tap(coupons, "满50减5");
        Member.tap(coupons, "确定");
        Member.idle(30, coupons::isFinishing);
        // Passes the coupon list's result back by hand, the same way as the invoice screen.
        shadowOf(checkout).receiveResult(coupons.getIntent(), shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        // Waits until the checkout has recalculated with the 5.00 discount before reading it.
        Member.idle(30, () -> Member.shown(checkout.getWindow().getDecorView()).contains("抵扣¥5.00"));
        return Member.shown(checkout.getWindow().getDecorView());
    }
    @Test
    public void aDeliveryTimeAndANoteChosenAtTheCheckoutShowInTheOrdersDetail() {
        Member.signIn();
        Member.addAddress("张小明");
        Member.addToCart("1000003");
        Activity checkout = Member.open(new Intent(RuntimeEnvironment.getApplication(), SubmitOrderActivity.class));
        // Both rows must exist before they are clicked or edited.
        Member.idle(50, () -> checkout.findViewById(R.id.llLogistics) != null && checkout.findViewById(R.id.edit_comment) != null);
        checkout.findViewById(R.id.llLogistics).performClick();
        // The delivery-time picker opens as a popup window, so its views are reached through the
        // latest popup's content view.
        android.view.View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((com.wheelview.WheelView) picker.findViewById(R.id.wheelSelectDate)).setCurrentItem(1); // tomorrow, after 不指定时间
        // Lets the date change settle before the time wheel is set.
        Member.idle(5, () -> false);
        ((com.wheelview.WheelView) picker.findViewById(R.id.wheelSelectTime)).setCurrentItem(1);
        picker.findViewById(R.id.btnSelectLogistics).performClick();
        ((EditText) checkout.findViewById(R.id.edit_comment)).setText("送货前请电话联系");
        Member.idle(5, () -> false);
        // Places the order; a queued activity start shows the submit went through.
        checkout.findViewById(R.id.pay).performClick();
        // peekNextStartedActivity only looks and does not consume, so the started intent stays in
        // the queue.
        Member.idle(50, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        String listed = Member.shown(Member.open(new Intent(checkout, OrderListActivity.class)).getWindow().getDecorView());
        // Takes the digits of the first order number in the list, which is the order just placed.
        java.util.regex.Matcher id = java.util.regex.Pattern.compile("订单号：(\\d+)").matcher(listed);
        assertTrue(listed, id.find());
        Activity detail = Member.open(new Intent(checkout, OrderDetailActivity.class).putExtra("orderId", id.group(1)));
        Member.idle(50, () -> Member.shown(detail.getWindow().getDecorView()).contains("送达时间"));
        String shown = Member.shown(detail.getWindow().getDecorView());
        // LocalDate prints as year-month-day. The second time entry reads 14:00-18:00 for this
        // package.
        assertTrue(shown, shown.contains("送达时间：" + java.time.LocalDate.now().plusDays(1) + " 14:00-18:00") && shown.contains("送货前请电话联系"));
    }
    @Test
    public void theFastCartsCheckoutSettlesItsGoodsAtItsStoreAndTheCartKeepsItsOwn() {
        Member.signIn();
        Member.addAddress("张小明");
        Member.addToCart("1000001");
        Activity where = Member.open(new Intent(RuntimeEnvironment.getApplication(), FastSelectAndSearchAddressActivity.class)
                .putExtra(FastSelectAndSearchAddressActivity.EXTRA_IS_TO_SELECT_ADDRESS, true));
        Member.idle(50, () -> Member.shown(where.getWindow().getDecorView()).contains("漕溪北路1号"));
        where.findViewById(R.id.address_layout).performClick(); // the saved address in 徐汇区: 徐汇店 delivers
        // The picker must have finished before the fast checkout starts.
        Member.idle(50, where::isFinishing);
        Activity checkout = Member.fastCheckout("1000009", "1000011"); // 低脂牛奶 and 矿泉水 into the 秒送 cart
        String shown = Member.shown(checkout.getWindow().getDecorView());
        android.widget.ListView rows = checkout.findViewById(R.id.lvMain);
        // The screen dumps rows that are laid out, so the test scrolls to the end, appends that
        // text, then scrolls back so later taps reach the top rows.
        rows.setSelection(rows.getCount() - 1); // the second package's note
        Member.idle(5, () -> false);
        shown += Member.shown(checkout.getWindow().getDecorView());
        rows.setSelection(0);
        Member.idle(5, () -> false);
        // Goods of 40.50 plus freight of 8.00 give the total of 48.50.
        assertTrue(shown, shown.contains("#pkg_store_name \"徐汇店\"") && shown.contains("共2件商品") && shown.contains("+¥40.50")
                && shown.contains("+¥8.00") && shown.contains("#price \"¥48.50\""));
        Member.tap(checkout, "运费说明");
        android.app.Dialog explanation = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        String explained = Member.shown(explanation.getWindow().getDecorView());
        // Free delivery starts at 99.00, so the remaining 99.00 - 40.50 = 58.50 is shown.
        assertTrue(explained, explained.contains("配送费说明") && explained.contains("不满99.00元收取运费8.00元") && explained.contains("本单再购58.50元即可免运费"));
        // Dismissed so the pay button can be clicked next.
        explanation.dismiss();

        checkout.findViewById(R.id.pay).performClick();
        Member.idle(50, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        String listed = Member.shown(Member.open(new Intent(checkout, OrderListActivity.class)).getWindow().getDecorView());
        // The order holds only the two fast-cart goods, at the same total as at checkout.
        assertTrue(listed, listed.contains("#iop_tv_list_count \"共2件\"") && listed.contains("合计：¥48.50"));
        Activity cart = Member.open(new Intent(checkout, CartActivity.class));
        // contentEquals compares the total's CharSequence directly. The cart keeps only the good
        // added to it, at 12.80.
        Member.idle(50, () -> "12.80".contentEquals(((android.widget.TextView) cart.findViewById(R.id.cart_total_price)).getText()));
        shown = Member.shown(cart.getWindow().getDecorView());
        assertTrue(shown, shown.contains("苹果 红富士 1kg") && shown.contains("#cart_total_price \"12.80\""));
    }
    @Test
    public void twoStoresGoodsCheckOutAsAPackageEachWithItsTimesNoteAndFreightAndTheOrderShowsBoth() {
        Member.signIn();
        Member.addAddress("张小明");
        // 橙子 ×2 from 徐汇店 (50.00: freight 8.00), 绿茶 ×3 and 花生油 from 姑苏店 (99.50: free); a coupon takes 10.00
        Member.addToCart("1000003", "1000003", "1000012", "1000012", "1000012", "1000016");
        Activity checkout = Member.open(new Intent(RuntimeEnvironment.getApplication(), SubmitOrderActivity.class));
        // The second package's header marks that both stores' goods have been split out.
        Member.idle(50, () -> Member.shown(checkout.getWindow().getDecorView()).contains("包裹2"));
        String shown = Member.shown(checkout.getWindow().getDecorView());
        android.widget.ListView rows = checkout.findViewById(R.id.lvMain);
        rows.setSelection(rows.getCount() - 1); // the second package's note
        Member.idle(5, () -> false);
        shown += Member.shown(checkout.getWindow().getDecorView());
        rows.setSelection(0);
        Member.idle(5, () -> false);
        // Each package gets its own note hint. The total is 50.00 + 8.00 freight + 99.50 free -
        // 10.00 coupon = 147.50.
        assertTrue(shown, shown.contains("#pkg_store_name \"徐汇店\"") && shown.contains("#pkg_store_name \"姑苏店\"") && shown.contains("给徐汇店留言")
                && shown.contains("给姑苏店留言") && shown.contains("#price \"¥147.50\""));
        // Sets a time for the first package only, so paying is refused.
        pickTime(checkout, 0);
        checkout.findViewById(R.id.pay).performClick();
        Member.idle(30, () -> false);
        String asked = Member.confirm(); // 重选时间
        // The refusal names the package that still has no delivery time.
        assertTrue(asked, asked.contains("请选择姑苏店包裹的配送时间"));
        pickTime(checkout, 1);
        checkout.findViewById(R.id.pay).performClick();
        Member.idle(50, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // In the ordinary checkout the order id is a plain string extra on the started intent.
        String orderId = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getStringExtra("orderId");
        String listed = Member.shown(Member.open(new Intent(checkout, OrderListActivity.class)).getWindow().getDecorView());
        // 2 + 3 + 1 goods make 6 items at the same total as at checkout.
        assertTrue(listed, listed.contains("#iop_tv_list_count \"共6件\"") && listed.contains("合计：¥147.50"));
        Activity detail = Member.open(new Intent(checkout, OrderDetailActivity.class).putExtra("orderId", orderId));
        Member.idle(50, () -> Member.shown(detail.getWindow().getDecorView()).contains("送达时间"));
        shown = Member.shown(detail.getWindow().getDecorView());
        rows = detail.findViewById(R.id.rtfn_listview);
        rows.setSelection(rows.getCount() - 1); // the second package's goods
        Member.idle(5, () -> false);
        shown += Member.shown(detail.getWindow().getDecorView());
        String tomorrow = java.time.LocalDate.now().plusDays(1).toString();
        // The same wheel indexes give different slots per package, 14:00-18:00 for the first and
        // 17:00-20:00 for the second.
        assertTrue(shown, shown.contains("\"包裹1\"") && shown.contains("送达时间：" + tomorrow + " 14:00-18:00") && shown.contains("橙子 脐橙 2kg")
                && shown.contains("\"包裹2\"") && shown.contains("送达时间：" + tomorrow + " 17:00-20:00") && shown.contains("绿茶饮料 500ml") && shown.contains("花生油 5L"));
    }
    @Test
    public void theFastCheckoutGoesToTheSavedAddressAtTheFastStoreWhichTheHomeKeepsAndItsOrderReadsTheFastDelivery() {
        Member.signIn();
        Member.addAddress("张小明"); // 徐汇区, the default
        Member.addAddress("李小红", "人民路100号", "320508"); // 姑苏区
        Member.deliverFastTo(null, "江苏省 苏州 姑苏区 人民路100号 "); // 手动选择 the 苏州 address: 姑苏店 delivers
        Activity checkout = Member.fastCheckout("1000002", "1000010"); // 香蕉 and 橙汁 into the 秒送 cart
        String shown = Member.shown(checkout.getWindow().getDecorView());
        // The checkout must use the address picked for fast delivery, not the default one, and the
        // store that serves it.
        assertTrue(shown, shown.contains("#tv_receiver_adr \"江苏省 苏州 姑苏区 人民路100号 \"") && shown.contains("#pkg_store_name \"姑苏店\""));
        shown = payFast(checkout);
        // The detail shows the picked address and the fast-delivery line in place of a store name.
        assertTrue(shown, shown.contains("人民路100号") && shown.contains("#iodph_tv_shop_name \"最快30分钟送达\""));
        shown = Member.shown(Member.open(new Intent(checkout, MainFastMatchActivity.class)).getWindow().getDecorView());
        // After the order, the fast-delivery home stays on the store that served it.
        assertTrue(shown, shown.contains("#tv_hfm_title \"姑苏店\""));
    }

    /**
     * Two saved addresses share the district; the test picks the later one and rejects the street
     * of the earlier one.
     */
    @Test
    public void theFastCheckoutAndItsOrderGoToTheCitysSecondSavedAddressPickedAndTheHomeStaysOnIt() {
        Member.signIn();
        Member.addAddress("张小明"); // 徐汇区, the default
        Member.addAddress("李小红", "十全街8号3楼", "320508");
        Member.addAddress("李小红", "平江路66号", "320508");
        assertTheFastCheckoutGoesTo("平江路66号", "十全街");
    }

    /**
     * The fourth argument places both saved addresses at the same map place, so only the floor
     * tells them apart.
     */
    @Test
    public void theFastCheckoutAndItsOrderGoToTheAddressPickedWhereAnotherSavedAddressStandsAtTheSameMapPlaceAndTheHomeStaysOnIt() {
        Member.signIn();
        Member.addAddress("张小明"); // 徐汇区, the default
        Member.addAddress("李小红", "观前街8号3楼", "320508", "观前街");
        Member.addAddress("李小红", "观前街8号5楼", "320508", "观前街");
        assertTheFastCheckoutGoesTo("观前街8号5楼", "3楼");
    }

    /** Picks the 姑苏区 saved address for 秒送: the checkout, its order and the 秒送 home's 送至 read it, not the other. */
    private static void assertTheFastCheckoutGoesTo(String street, String other) {
        Member.deliverFastTo(null, "江苏省 苏州 姑苏区 " + street + " ");
        Activity checkout = Member.fastCheckout("1000002");
        String shown = Member.shown(checkout.getWindow().getDecorView());
        assertTrue(shown, shown.contains("#tv_receiver_adr \"江苏省 苏州 姑苏区 " + street + " \""));
        shown = payFast(checkout);
        // The order detail must carry the picked street and nothing of the other saved address.
        assertTrue(shown, shown.contains(street) && !shown.contains(other));
        shown = Member.shown(Member.open(new Intent(checkout, MainFastMatchActivity.class)).getWindow().getDecorView());
        assertTrue(shown, shown.contains("\"送至：" + street + "\""));
    }

    /** Places the 秒送 checkout's order; what its detail shows. */
    private static String payFast(Activity checkout) {
        checkout.findViewById(R.id.pay).performClick();
        Member.idle(50, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the queued start. The fast checkout puts the order id
        // inside the EXTRA_BUNDLE bundle, unlike the plain extra at the ordinary checkout.
        String orderId = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getBundleExtra(MainFastMatchActivity.EXTRA_BUNDLE).getString("orderId");
        Activity detail = Member.open(new Intent(checkout, OrderDetailActivity.class).putExtra("orderId", orderId));
        // The first package header shows that the detail has loaded.
        Member.idle(50, () -> Member.shown(detail.getWindow().getDecorView()).contains("包裹1"));
        return Member.shown(detail.getWindow().getDecorView());
    }

    /** Picks tomorrow's second time in the checkout's n-th package. */
    private static void pickTime(Activity checkout, int n) {
        java.util.List<android.view.View> rows = new java.util.ArrayList<>();
        // Collects every shown delivery-time row in tree order, so index n is the n-th package's
        // row.
        find(checkout.getWindow().getDecorView(), R.id.llLogistics, rows);
        rows.get(n).performClick();
        android.view.View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((com.wheelview.WheelView) picker.findViewById(R.id.wheelSelectDate)).setCurrentItem(1);
        Member.idle(5, () -> false);
        ((com.wheelview.WheelView) picker.findViewById(R.id.wheelSelectTime)).setCurrentItem(1);
        picker.findViewById(R.id.btnSelectLogistics).performClick();
        // Lets the pick settle before the caller pays.
        Member.idle(10, () -> false);
    }

    /**
     * Depth-first, parent before children, so matches come in screen order. Hidden views are
     * skipped, and only ViewGroups are descended into.
     */
    private static void find(android.view.View view, int id, java.util.List<android.view.View> found) {
        if (view.getId() == id && view.isShown()) {
            found.add(view);
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            find(((android.view.ViewGroup) view).getChildAt(i), id, found);
        }
    }
}
