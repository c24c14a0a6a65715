/*
 * Whole-app payment tests that all start from checkout(). It signs in, sets a pay password, fills
 * the cart, opens the checkout from the cart's submit and confirms the delivery time in its popup.
 * pay() submits and types the password into the password dialog. choose() opens the pay-way list,
 * passes that list's result back to the checkout and reports which way was ticked. Robolectric
 * only records started intents, so each screen opened for a result is built with Member.open and
 * its result handed back with receiveResult.
 */
package com.rt.market.fresh.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.market.host.Member;
import com.calmebex.market.host.StartApp;
import com.rt.market.fresh.FreshMember;
import com.rt.market.fresh.shopcart.activity.CartActivity;

import lib.res.R;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The payment result of an order, run from the start on the server stand-in with the data's member signed in. */
@Category(StartApp.WholeApp.class)
@RunWith(StartApp.HostRunner.class)
public class PaymentSuccessHostTest {

    /** The checkout of the cart's apples, its delivery time picked (the first still to come). */
    private static Activity checkout(StringBuilder out) throws Exception {
        // The pay password set here is what pay() later types into the password dialog.
        FreshMember.signIn();
        FreshMember.payPassword();
        FreshMember.cart();
        Activity cart = StartApp.run(new Intent(RuntimeEnvironment.getApplication(), CartActivity.class), out).get(0);
        cart.findViewById(R.id.btn_submit).performClick();
        // Cleared so the caller's out holds only the checkout's text.
        out.setLength(0);
        Activity checkout = StartApp.run(shadowOf(cart).getNextStartedActivity(), out).get(0);
        checkout.findViewById(R.id.ll_expected).performClick();
        // The popup's confirm takes the delivery time it shows, which the method comment names as
        // the first still to come.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_confirm).performClick();
        return checkout;
    }

    @Test
    public void anOrderPaidWithTheBalanceAtTheCheckoutShowsWhatItCameToAndOpensTheOrder() throws Exception {
        StringBuilder out = new StringBuilder();
        Activity checkout = checkout(out);
        // The checkout opens with balance as the way to pay and a sum of ¥ 0.00.
        assertTrue(out.toString(), out.toString().contains("#tv_pay_type \"余额支付\"") && out.toString().contains("#tv_sum \"¥ 0.00\""));
        pay(checkout);
        out.setLength(0);
        Activity result = StartApp.run(shadowOf(checkout).getNextStartedActivity(), out).get(0);
        // The paid amount must have exactly two decimals.
        assertTrue(out.toString(), out.toString().contains("#tv_order_status \"支付成功\"") && out.toString().matches("(?s).*\"实付金额：¥[0-9]+\\.[0-9]{2}\".*"));
        assertTrue(out.toString(), ((TextView) result.findViewById(R.id.tv_real_pay)).getText().toString().matches("¥ [0-9.]+"));
        ((LinearLayout) result.findViewById(R.id.ll_btn)).getChildAt(0).performClick();
        out.setLength(0);
        assertEquals(OrderDetailActivity.class, StartApp.run(shadowOf(result).getNextStartedActivity(), out).get(0).getClass());
        // paid (the store's step sends and delivers it by its delivery time): it can be refunded, not paid
        assertTrue(out.toString(), out.toString().contains("\"申请退款\"") && !out.toString().contains("\"去付款\""));
        // its delivery time is still to come
        assertTrue(out.toString(), !out.toString().contains("\"订单已完成\""));
    }

    @Test
    public void aWayToPayChosenAtTheCheckoutIsKeptAndTheOrderGoesThatWay() throws Exception {
        // This test reads the form through Member.shown, so the builder passed in is discarded.
        Activity checkout = checkout(new StringBuilder());
        choose(checkout, "支付宝");
        // choose returns the way ticked before its tap, so this second call reports that the first
        // choice was kept.
        assertEquals("支付宝", choose(checkout, "微信支付")); // the list ticks the current way
        String form = Member.shown(checkout.getWindow().getDecorView());
        // Member.shown renders the checkout's current text, which must now show the chosen way and
        // a sum of ¥ 46.20.
        assertTrue(form, form.contains("#tv_pay_type \"微信支付\"") && form.contains("#tv_sum \"¥ 46.20\""));
        // Reset so the toast count below covers only this submit.
        ShadowToast.reset();
        checkout.findViewById(R.id.tv_submit).performClick();
        // After the next screen starts, idling 10 more with a condition that is never true lets
        // any late toast or dialog appear before the checks.
        Member.idle(50, () -> shadowOf(checkout).peekNextStartedActivity() != null);
        Member.idle(10, () -> false);
        // the failed payment ends once: one toast, no loading dialog left, the order list with the order to pay
        assertEquals("您尚未安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        StringBuilder out = new StringBuilder();
        // The failed payment must lead to the order list showing the order as 待付款 with 去付款.
        assertEquals(OrderListActivity.class, StartApp.run(shadowOf(checkout).getNextStartedActivity(), out).get(0).getClass());
        assertTrue(out.toString(), out.toString().contains("#tv_olh_order_type \"待付款\"") && out.toString().contains("\"去付款\""));
    }

    /** Opens the checkout's 支付方式 list and taps the way; the way that the list ticked. */
    private static String choose(Activity checkout, String way) {
        // The pay row starts the way list for a result.
        checkout.findViewById(R.id.ll_pay_type).performClick();
        Intent asked = shadowOf(checkout).getNextStartedActivity();
        // Member.open builds the started screen so its rows can be read and tapped.
        Activity ways = Member.open(asked);
        ViewGroup list = (ViewGroup) ways.findViewById(R.id.lv_pay_list);
        String ticked = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView tick = (ImageView) list.getChildAt(i).findViewById(R.id.img_select);
            // A row counts as ticked when its img_select drawable was made from icon_checked; its
            // pay type text is cut out of Member.shown by the regex and appended, so two ticked
            // rows would come back joined.
            ticked += shadowOf(tick.getDrawable()).getCreatedFromResId() == R.drawable.icon_checked ? Member.shown(list.getChildAt(i)).replaceAll("(?s).*#tv_pay_type \"([^\"]*)\".*", "$1") : "";
        }
        Member.tap(ways, way);
        // Hands the list's result intent to the checkout as RESULT_OK.
        shadowOf(checkout).receiveResult(asked, Activity.RESULT_OK, shadowOf(ways).getResultIntent());
        // Lets the checkout apply the returned way before the caller reads it.
        Member.idle(20, () -> false);
        return ticked;
    }

    private static void pay(Activity checkout) {
        checkout.findViewById(R.id.tv_submit).performClick();
        // Waits until the latest dialog is the one holding the password field.
        Member.idle(30, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.et_input_pwd) != null);
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.et_input_pwd)).setText("123456");
        password.findViewById(R.id.tv_confirm).performClick();
        // Payment is done once the checkout has started the result screen.
        Member.idle(50, () -> shadowOf(checkout).peekNextStartedActivity() != null);
    }

    @Test
    public void aCouponUntickedAtTheCheckoutIsNotTakenOffTheOrder() throws Exception {
        StringBuilder out = new StringBuilder();
        Activity checkout = checkout(out);
        // The coupon row starts the coupon list for a result, handled the same way as the pay-way
        // list.
        checkout.findViewById(R.id.ll_coupon).performClick();
        Intent asked = shadowOf(checkout).getNextStartedActivity();
        Activity coupons = Member.open(asked);
        // Taps the coupon's check box so the coupon is left unticked.
        coupons.findViewById(R.id.cb_select).performClick();
        Member.idle(10, () -> false);
        Member.tap(coupons, "确定"); // the use bar
        shadowOf(checkout).receiveResult(asked, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        Member.idle(20, () -> false);
        // 未使用 shows that no coupon applies to the order.
        assertEquals("未使用", ((TextView) checkout.findViewById(R.id.tv_coupon)).getText().toString());
        checkout.findViewById(R.id.tv_submit).performClick();
        Member.idle(50, () -> shadowOf(checkout).peekNextStartedActivity() != null);
        out.setLength(0);
        StartApp.run(shadowOf(checkout).getNextStartedActivity(), out);
        // The paid amount must be ¥51.20, with nothing taken off for a coupon.
        assertTrue(out.toString(), out.toString().contains("\"实付：¥51.20\""));
    }
}
