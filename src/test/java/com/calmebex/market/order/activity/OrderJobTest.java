/*
 * Whole-app tests run by StartApp.HostRunner, in which Member signs in, adds an address, fills the
 * cart and places an order before real screens are opened. Each screen is read through
 * Member.shown, whose text pairs view ids with their strings, as in #merchTitle "…". Member.idle
 * waits for asynchronous loads up to a bound while a condition is checked, and its result is
 * asserted where the wait itself is the check. Member.tap presses a view by its visible text, and
 * Member.next returns the activity that was started. The tests cover the unpaid path to the pay
 * list and the cash-on-delivery path through receipt, tracking, comment and return. They also
 * cover the progress row's drawing, order search, a coupon row and the fast-order tabs.
 */
package com.calmebex.market.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.calmebex.market.host.Member;
import com.calmebex.market.host.StartApp;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;

/** Orders from the start (stand-in, the data's member): an unpaid one's goods pictures in the list, paying it again; a shipped one received, tracked, awaiting a comment, returned and bought again; a coupon's deduction among the detail's price rows. */
@Category(StartApp.WholeApp.class)
@RunWith(StartApp.HostRunner.class)
public class OrderJobTest {

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void unpaidOrderShowsItsGoodsAndGoesToThePayListWithItsChannels() {
        Member.signIn();
        Member.addAddress("张小明");
        // Two goods in one cart give one order whose list card shows two pictures.
        Member.addToCart("1000001", "1000007");
        String orderId = Member.placeOrder(11);
        // the list's card of two goods shows their pictures in its strip
        com.facebook.drawee.view.SimpleDraweeView picture = Member.open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OrderListActivity.class)).findViewById(com.calmebex.market.R.id.vodli_iv_content);
        // Passes only if the first picture in the card has its image loaded within the wait.
        assertTrue(Member.idle(50, () -> picture.getHierarchy().hasImage()));
        Activity detail = Member.open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderId", orderId));
        // This wait's result is not asserted; the next assertion checks the titles itself.
        Member.idle(50, () -> Member.shown(detail.getWindow().getDecorView()).contains("#merchTitle"));
        String shown = Member.shown(detail.getWindow().getDecorView());
        // The failure message carries the order id and the latest toast as well as the screen
        // text.
        assertTrue(orderId + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + shown, shown.contains("#merchTitle \"苹果 红富士 1kg\"") && shown.contains("#merchTitle \"纯牛奶 250ml*12\"") && shown.contains("请尽快完成支付，剩余23小时"));

        Member.tap(detail, "去支付");
        Activity payList = Member.next();
        shown = Member.shown(payList.getWindow().getDecorView());
        assertEquals(PayListForModifyOrderActivity.class, payList.getClass());
        // The pay list must offer both payment channels and show the order's amount in its price
        // field.
        assertTrue(shown, shown.contains("\"支付宝\"") && shown.contains("\"微信支付\"") && shown.contains("#price \"¥65.80\""));
    }

    @Test
    public void cashOnDeliveryOrderIsShippedThenReceivedTrackedAndReturned() throws Exception {
        Member.signIn();
        Member.addAddress("张小明");
        Member.addToCart("1000003");
        String orderId = Member.placeOrder(6);
        Activity list = Member.open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OrderListActivity.class));
        // In the list, the tvOrderPrice field shows the order's state text, here awaiting receipt.
        assertTrue(Member.shown(list.getWindow().getDecorView()).contains("#tvOrderPrice \"等待收货\""));

        // Tapping tracking starts a new activity, read through Member.next.
        Member.tap(list, "查看物流");
        String tracking = Member.shown(Member.next().getWindow().getDecorView());
        assertTrue(tracking, tracking.contains("包裹已发出，运单号 SF"));

        Member.tap(list, "确认收货");
        // Member.confirm presses the dialog's confirm action and returns the dialog's text, which
        // the return step checks.
        Member.confirm();
        // An effectively final copy for the lambda, since list is reassigned further down.
        Activity open = list;
        Member.idle(30, () -> Member.shown(open.getWindow().getDecorView()).contains("已完成"));
        String received = Member.shown(list.getWindow().getDecorView());
        // Once received, the state reads completed and the confirm-receipt button is gone.
        assertTrue(received, received.contains("#tvOrderPrice \"已完成\"") && !received.contains("\"确认收货\""));
        // The received order's goods now appear in the list waiting for a comment.
        Activity toComment = Member.open(new Intent(list, com.calmebex.market.account.comment.activity.MeCommentListActivity.class));
        assertTrue(Member.shown(toComment.getWindow().getDecorView()).contains("橙子 脐橙 2kg"));

        Member.tap(list, "申请退货");
        assertTrue(Member.confirm().contains("申请退货"));
        // The return page is given a URL in its "content" extra. The test fetches it, and the "\A"
        // delimiter makes the Scanner return the whole body as one token.
        String returnDetail = new java.util.Scanner(new java.net.URL(Member.next().getIntent().getStringExtra("content")).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(returnDetail, returnDetail.contains("退货详情") && returnDetail.contains("已退货") && returnDetail.contains("橙子 脐橙 2kg"));
        // The list is reopened so it reloads and shows the returned state.
        list = Member.open(new Intent(list, OrderListActivity.class));
        assertTrue(Member.shown(list.getWindow().getDecorView()).contains("#tvOrderPrice \"已退货\""));

        Activity detail = Member.open(new Intent(list, OrderDetailActivity.class).putExtra("orderId", orderId));
        Member.idle(50, () -> Member.shown(detail.getWindow().getDecorView()).contains("\"再次购买\""));
        Member.tap(detail, "再次购买");
        // peekNextStartedActivity leaves the intent in place so Member.next can still take it.
        Member.idle(30, () -> org.robolectric.Shadows.shadowOf(detail.getApplication()).peekNextStartedActivity() != null);
        assertEquals(com.calmebex.market.shopcart.activity.CartActivity.class, Member.next().getClass());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theShippedOrdersProgressRowDrawsItsStepsFirstToLastTheCurrentOneMarkedAndNoLabelOverAnother() {
        Member.signIn();
        Member.addAddress("张小明");
        Member.addToCart("1000003");
        String orderId = Member.placeOrder(6); // cash on delivery: shipped when next read, paid on receipt
        Activity detail = Member.open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderId", orderId));
        Member.idle(50, () -> detail.findViewById(com.calmebex.market.R.id.deliveryProgress) != null);
        android.view.View row = detail.findViewById(com.calmebex.market.R.id.deliveryProgress);
        // TreeMaps keyed by x position, so their values come out left to right; dots are keyed by
        // centre x and labels by draw x.
        java.util.TreeMap<Float, String> dots = new java.util.TreeMap<>();
        java.util.TreeMap<Float, String> texts = new java.util.TreeMap<>();
        java.util.List<android.graphics.RectF> boxes = new java.util.ArrayList<>();
        // A Canvas over a bitmap of the row's size whose overrides record draw calls, so the test
        // reads order and colour instead of pixels.
        row.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(row.getWidth(), row.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawOval(android.graphics.RectF oval, android.graphics.Paint paint) {
                // Each dot is classed by its paint colour: one colour is done, another is current,
                // and any other colour counts as to come.
                dots.put(oval.centerX(), paint.getColor() == 0xFFDB384C ? "done" : paint.getColor() == 0xFFAC64AB ? "current" : "to come");
            }

            @Override
            public void drawText(String text, float x, float y, android.graphics.Paint paint) {
                android.graphics.Rect glyphs = new android.graphics.Rect();
                paint.getTextBounds(text, 0, text.length(), glyphs);
                android.graphics.RectF box = new android.graphics.RectF(glyphs);
                box.offset(x, y);
                for (android.graphics.RectF other : boxes) {
                    // Each label's glyph box, moved to its draw position, must not touch any label
                    // drawn before it; the message lists the labels so far.
                    assertTrue(text + " over " + texts, !android.graphics.RectF.intersects(box, other));
                }
                // Every label must also fit within the row's width.
                assertTrue(text, box.left >= 0 && box.right <= row.getWidth());
                boxes.add(box);
                texts.put(x, text);
            }
        });
        // Four dots in order, with the third step marked current.
        assertEquals("[done, done, current, to come]", dots.values().toString());
        assertEquals("[下单, 发货, 配送, 签收]", texts.values().toString()); // no 付款: paid on receipt
    }

    @Test
    public void theOrderSearchOpensWithTheKeyboardUpAndFindsAnOrderByGoodsOrNumber() {
        Member.signIn();
        Member.addAddress("张小明");
        Member.addToCart("1000003");
        // Two orders, oranges first and apples second; orderId is the apples' order.
        Member.placeOrder(11);
        Member.addToCart("1000001");
        String orderId = Member.placeOrder(11);
        // Opening the list with INIT_TYPE_FAST starts in search, with the soft keyboard already
        // up.
        Activity search = Member.open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra(OrderListActivity.KEY_INIT_TYPE, OrderListActivity.INIT_TYPE_FAST));
        android.view.inputmethod.InputMethodManager keyboard = (android.view.inputmethod.InputMethodManager) search.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        assertTrue(org.robolectric.Shadows.shadowOf(keyboard).isSoftInputVisible());
        android.widget.EditText words = search.findViewById(com.calmebex.market.R.id.et_search);
        // Each triple holds a query, a text that must appear and a text that must not: goods by
        // name, an order by its number, and unknown goods showing the empty message.
        for (String[] asked : new String[][] {{"橙子", "橙子 脐橙 2kg", "苹果 红富士 1kg"}, {orderId, "苹果 红富士 1kg", "橙子 脐橙 2kg"}, {"西瓜", "没有找到相关订单", "苹果 红富士 1kg"}}) {
            words.setText(asked[0]);
            // Sending the search action runs the query; afterwards the keyboard must be hidden.
            words.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
            Member.idle(50, () -> Member.shown(search.getWindow().getDecorView()).contains(asked[1]));
            String shown = Member.shown(search.getWindow().getDecorView());
            assertTrue(asked[0] + shown, shown.contains(asked[1]) && !shown.contains(asked[2]) && !org.robolectric.Shadows.shadowOf(keyboard).isSoftInputVisible());
        }
    }

    @Test
    public void anOrderPlacedWithACouponShowsItsDeductionAmongTheDetailsPriceRows() {
        Member.signIn();
        Member.addAddress("张小明");
        Member.addToCart("1000007", "1000017"); // 114.00 at 徐汇店: free freight, 满100减10 taken at the checkout
        Activity checkout = Member.open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SubmitOrderActivity.class));
        // Payment waits until the coupon's deduction is shown at checkout, so the placed order
        // includes it.
        Member.idle(50, () -> Member.shown(checkout.getWindow().getDecorView()).contains("抵扣¥10.00"));
        checkout.findViewById(com.calmebex.market.R.id.pay).performClick();
        Member.idle(50, () -> org.robolectric.Shadows.shadowOf(checkout.getApplication()).peekNextStartedActivity() != null);
        // The new order id is read from the started intent's extra without consuming it.
        String orderId = org.robolectric.Shadows.shadowOf(checkout.getApplication()).peekNextStartedActivity().getStringExtra("orderId");
        Activity detail = Member.open(new Intent(checkout, OrderDetailActivity.class).putExtra("orderId", orderId));
        Member.idle(50, () -> Member.shown(detail.getWindow().getDecorView()).contains("应付金额"));
        String shown = Member.shown(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("#value \"¥114.00\"") && shown.contains("#name \"优惠券\"")
                && shown.contains("#value \"-¥10.00\"") && shown.contains("#real_price \"¥104.00\"")); // 114.00 + 0.00 - 10.00
    }

    @Test
    public void theFastOrdersTabAndItsStatesTabsListOnlyTheOrdersPlacedThroughAFastCheckout() {
        Member.signIn();
        Member.addAddress("张小明");
        Member.addToCart("1000003");
        Member.placeOrder(11); // an ordinary order, unpaid, beside the data's 261010100031
        // Sets the fast-delivery address that the fast checkout below uses.
        Member.deliverFastTo(null, "上海市 上海 徐汇区 漕溪北路1号 ");
        Activity checkout = Member.fastCheckout("1000009"); // 低脂牛奶 into the 秒送 cart
        checkout.findViewById(com.calmebex.market.R.id.pay).performClick();
        Member.idle(50, () -> org.robolectric.Shadows.shadowOf(checkout.getApplication()).peekNextStartedActivity() != null);
        Activity fast = Member.open(new Intent(checkout, com.calmebex.market.home.activity.MainFastMatchActivity.class)
                .putExtra(com.calmebex.market.home.activity.MainFastMatchActivity.EXTRA_INDEX, com.calmebex.market.home.activity.MainFastMatchActivity.TAB_ORDER));
        // Read before any tab is tapped, while only the all-orders page is showing.
        String all = Member.shown(fast.getWindow().getDecorView());
        fast.findViewById(com.calmebex.market.R.id.tab_order_need_pay).performClick(); // 待付款
        // The condition is never true, so this simply runs the full bound to let the unpaid tab
        // load.
        Member.idle(30, () -> false);
        String unpaid = Member.shown(fast.getWindow().getDecorView()); // both pages: 全部 and 待付款
        // indexOf and lastIndexOf differ only when the name appears at least twice. Neither page
        // may show the ordinary order's goods, and the all page must not show the data's order
        // number.
        assertTrue(all + unpaid, all.contains("低脂牛奶 1L") && !all.contains("订单号：261010100031") && !all.contains("橙子 脐橙 2kg")
                && unpaid.indexOf("低脂牛奶 1L") != unpaid.lastIndexOf("低脂牛奶 1L") && !unpaid.contains("橙子 脐橙 2kg"));
        // The checked tab's own text colour.
        assertEquals(0xFF1FAD5B, ((android.widget.TextView) fast.findViewById(com.calmebex.market.R.id.tab_order_need_pay)).getCurrentTextColor()); // 秒送 green
        assertTrue(Member.drawnShapes(fast.findViewById(com.calmebex.market.R.id.tab_order_need_pay)).contains(0xFF1FAD5B)
                && !Member.drawnShapes(fast.findViewById(com.calmebex.market.R.id.tab_order_all)).contains(0xFF1FAD5B)); // the green underline, under the checked tab only
    }
}
