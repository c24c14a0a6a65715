/*
 * Whole-app tests run under StartApp.HostRunner: FreshMember signs a member in and places or
 * changes orders through server calls. StartApp.run starts an intent and writes the shown text
 * into a StringBuilder as entries like #view_id "text", which the assertions match. out is cleared
 * with setLength(0) before each further screen so a match sees only that screen. Screens started
 * by a click are taken from shadowOf(activity).getNextStartedActivity() and run again through
 * StartApp.run, and button() finds a touchable text view by its exact words.
 */
package com.rt.market.fresh.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.market.host.Member;
import com.calmebex.market.host.StartApp;
import com.rt.market.fresh.FreshMember;
import com.wheelview.WheelView;

import java.util.function.Supplier;

import lib.res.R;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A fresh order after the store's step, run from the start on the server stand-in with the data's member signed in. */
@Category(StartApp.WholeApp.class)
@RunWith(StartApp.HostRunner.class)
public class OrderDetailHostTest {

    @Test
    public void anOrderPaidWithTheBalanceIsDeliveredAfterItsDeliveryTimeAndCanBeRefunded() throws Exception {
        // deliveredOrder returns the id that the detail intent is opened with.
        FreshMember.signIn();
        String id = FreshMember.deliveredOrder();
        StringBuilder out = new StringBuilder();
        Activity detail = StartApp.run(new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra(OrderDetailActivity.ORDER_ID, id), out).get(0);
        assertTrue(out.toString(), out.toString().contains("\"订单已完成\""));
        android.graphics.Rect refund = new android.graphics.Rect(), rebuy = new android.graphics.Rect();
        // getGlobalVisibleRect returns false for a view that is not on screen, so both buttons
        // must be visible before their rectangles are compared.
        assertTrue(button(detail, "申请退款").getGlobalVisibleRect(refund) && button(detail, "再次购买").getGlobalVisibleRect(rebuy));
        // Equal tops, with refund's right edge at or before rebuy's left: both sit on one row with
        // refund first.
        assertTrue(refund + " " + rebuy, refund.top == rebuy.top && refund.right <= rebuy.left);
        button(detail, "申请退款").performClick();
        out.setLength(0);
        // The refund form is whatever screen the refund button started.
        Activity form = StartApp.run(shadowOf(detail).getNextStartedActivity(), out).get(0);
        assertEquals(RefundingActivity.class, form.getClass());
        // The form lists the order's goods with title and count x4.
        assertTrue(out.toString(), out.toString().contains("#tv_iom_title \"苹果 红富士 1kg\"") && out.toString().contains("#tv_iom_count \"x4\""));
        form.findViewById(R.id.tv_rr_refund_reason).performClick();
        // Tapping the reason opens a popup window; its content view holds the wheel and the
        // confirm button.
        View reasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) reasons.findViewById(R.id.wv_refund_select)).setCurrentItem(1);
        TextView ok = (TextView) reasons.findViewById(R.id.tv_refund_confirm);
        assertEquals("确定", ok.getText().toString());
        ok.performClick();
        form.findViewById(R.id.btn_refund_request).performClick();
        // The refund request completes later, so Member.idle waits, bounded by 30, until the form
        // has started a next screen.
        Member.idle(30, () -> shadowOf(form).peekNextStartedActivity() != null);
        out.setLength(0);
        assertEquals(RefundDetailActivity.class, StartApp.run(shadowOf(form).getNextStartedActivity(), out).get(0).getClass());
        // The refund detail must read as in progress and show the chosen reason as its tip.
        assertTrue(out.toString(), out.toString().contains("#tv_refund_detail_type \"退款处理中\"") && out.toString().contains("#tv_refund_detail_tips \"商品缺货\""));
    }

    @Test
    public void paidOrdersAreToSendOnTheirWayOrDoneAsTheStoreMovesThemByTheirDeliveryTimes() throws Exception {
        FreshMember.signIn();
        // The card recharge call with this voucher comes before the paid orders are placed.
        FreshMember.call("cardCardRecharge", "voucherId", "8800000001");
        // Two paid orders with different delivery slots; 00:00-24:00 spans the whole day.
        FreshMember.paidOrder(1, "09:00-11:00");
        FreshMember.paidOrder(0, "00:00-24:00");
        FreshMember.deliveredOrder();
        StringBuilder out = new StringBuilder();
        StartApp.run(new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class), out);
        // (?s) lets .* cross line breaks; the pattern requires all three states, in this order:
        // 已完成, 配送中, 待发货.
        assertTrue(out.toString(), out.toString().matches("(?s).*#tv_olh_order_type \"已完成\".*#tv_olh_order_type \"配送中\".*#tv_olh_order_type \"待发货\".*"));
    }

    @Test
    public void anEmptyOrderListOffersTheWayHome() throws Exception {
        FreshMember.signIn();
        StringBuilder out = new StringBuilder();
        // No order is placed in this test, so the to-pay tab is expected empty and must offer the
        // 首页 button.
        Activity list = StartApp.run(new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra(OrderListActivity.TYPE, OrderListActivity.TYPE_PAY), out).get(0);
        button(list, "首页").performClick();
        assertEquals(com.rt.market.fresh.home.activity.MainActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anOrderWhoseRefundIsAskedForReadsRefundingInTheListAndTheDetail() throws Exception {
        FreshMember.signIn();
        String id = FreshMember.paidOrder(1, "09:00-11:00");
        // A whole-order refund is asked for with reason 1 before either screen loads.
        FreshMember.call("orderCancellationApplywhole", "id", id, "reason", "1");
        StringBuilder out = new StringBuilder();
        StartApp.run(new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class), out);
        // The refund state must replace the waiting-to-ship label, not sit beside it.
        assertTrue(out.toString(), out.toString().contains("#tv_olh_order_type \"退款中\"") && !out.toString().contains("#tv_olh_order_type \"待发货\""));
        out.setLength(0);
        StartApp.run(new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra(OrderDetailActivity.ORDER_ID, id), out);
        assertTrue(out.toString(), out.toString().contains("#tv_odh_state \"退款处理中\""));
    }

    @Test
    public void anOrderTheStoreHasStillToDeliverOffersToCallTheStore() throws Exception {
        FreshMember.signIn();
        String id = FreshMember.paidOrder(1, "09:00-11:00");
        StringBuilder out = new StringBuilder();
        Activity list = StartApp.run(new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class), out).get(0);
        button(list, "联系门店").performClick();
        // Yields the latest dialog's text, or "" when that dialog is not a MaterialDialog or has
        // no content view, so the polling below never throws while no dialog is up.
        Supplier<String> shown = () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView() != null
                ? ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString() : "";
        // Waits until the shown text starts with 021, then the whole number is compared.
        Member.idle(30, () -> shown.get().startsWith("021"));
        assertEquals("021-60000001", shown.get());
        // out is not cleared before this run; this check uses button lookups instead of the text.
        Activity detail = StartApp.run(new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra(OrderDetailActivity.ORDER_ID, id), out).get(0);
        assertTrue(button(detail, "联系门店") != null && button(detail, "申请退款") != null);
    }

    @Test
    public void aDeliveredGoodsIsRefundedOnItsOwnAndItsNoteLinksToItsRefund() throws Exception {
        FreshMember.signIn();
        String id = FreshMember.deliveredOrder();
        StringBuilder out = new StringBuilder();
        Activity detail = StartApp.run(new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra(OrderDetailActivity.ORDER_ID, id), out).get(0);
        ((ViewGroup) detail.findViewById(R.id.ll_odmo_operation)).getChildAt(0).performClick();
        out.setLength(0);
        // The first operation of the first goods row started the per-goods refund page, which must
        // offer 1 piece.
        StartApp.run(shadowOf(detail).getNextStartedActivity(), out);
        assertTrue(out.toString(), out.toString().contains("#tv_rn_refund_num \"1件\""));
        // Applies a one-piece refund for the goods line whose oId is the order id plus "-1000001",
        // with reason 1.
        FreshMember.call("orderCancellationApply", "id", id, "oId", id + "-1000001", "num", "1", "reason", "1");
        out.setLength(0);
        // The detail is started anew so it reloads with the refund on record.
        detail = StartApp.run(new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra(OrderDetailActivity.ORDER_ID, id), out).get(0);
        assertTrue(out.toString(), out.toString().contains("#tv_odmo_return_info \"已申请退款1件\""));
        detail.findViewById(R.id.tv_odmo_return_link).performClick();
        out.setLength(0);
        StartApp.run(shadowOf(detail).getNextStartedActivity(), out);
        // The refund page must show the amount ¥12.80 and the count x1.
        assertTrue(out.toString(), out.toString().contains("退款金额：¥12.80") && out.toString().contains("#tv_iom_count_for_refund \"x1\""));
    }

    /**
     * Walks every touchable view of the window and keeps the last TextView whose text equals word
     * exactly; it returns null when none matches, so a caller either checks for null or fails on
     * performClick.
     */
    private static View button(Activity screen, String word) {
        View found = null;
        for (View v : screen.getWindow().getDecorView().getTouchables()) {
            found = v instanceof TextView && word.equals(((TextView) v).getText().toString()) ? v : found;
        }
        return found;
    }
}
