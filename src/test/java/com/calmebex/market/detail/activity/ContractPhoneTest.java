/*
 * Drives contract phone flows end to end with StartApp.HostRunner against the app's server, under
 * the whole-app test category. The first test goes from the detail of 1000021 through phone check,
 * plan choice and user data to SubmitOrderActivity. Each screen that loads from the server is
 * polled with Member.idle. The second test checks that the plan screen's confirm button is turned
 * off when its plans are reloaded from an unreachable address. The third places a contract order
 * directly through OrderApi and reads the plan back on the order detail. Each test signs in first.
 */
package com.calmebex.market.detail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.common.bean.NetConfig;
import com.calmebex.market.host.Member;
import com.calmebex.market.host.StartApp;
import com.calmebex.market.order.activity.SubmitOrderActivity;
import com.calmebex.radio.FNRadioGroup;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A contract phone against the server stand-in: from the detail's button, a plan chosen, the user's data, on to the order. */
@Category(StartApp.WholeApp.class)
@RunWith(StartApp.HostRunner.class)
public class ContractPhoneTest {

    @Test
    public void aContractPhoneIsOrderedWithTheChosenPlan() throws Exception {
        Member.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerDetailActivity.class).putExtra("merchandiseId", "1000021");
        Activity detail = Robolectric.buildActivity(MerDetailActivity.class, intent).setup().get();
        TextView buy = null;
        // The loop polls up to 30 idle rounds until the button exists and reads 购买合约机; while the
        // detail is loading it may be missing or show another label.
        for (int i = 0; i < 30 && (buy == null || !"购买合约机".contentEquals(buy.getText())); i++) {
            Member.idle();
            buy = detail.findViewById(R.id.tv_add_shopcart);
        }
        assertEquals("购买合约机", buy.getText().toString());
        buy.performClick();
        // The contract button's first screen is the phone check.
        Intent phoneCheck = shadowOf(detail).getNextStartedActivity();
        assertEquals(OperatorConfirmPhoneActivity.class.getName(), phoneCheck.getComponent().getClassName());

        // the phone checked (its code as the phone screen sends it on), the plans of the goods
        Intent plans = new Intent(phoneCheck).setClass(detail, OperatorSetActivity.class).putExtra("phoneNum", "13800000001");
        Activity set = Robolectric.buildActivity(OperatorSetActivity.class, plans).setup().get();
        FNRadioGroup months = set.findViewById(R.id.select_month);
        // The loop waits until at least two month options exist, because the option at index 1 is
        // clicked next.
        for (int i = 0; i < 50 && months.getChildCount() < 2; i++) {
            Member.idle();
        }
        // With the second month option chosen, the reward fee text must contain 720 and the first
        // minimum-consume option must be checked.
        months.findRadioButton(1).performClick();
        TextView fee = set.findViewById(R.id.text_reward_bill);
        assertTrue(fee.getText().toString(), fee.getText().toString().contains("720"));
        assertTrue(((FNRadioGroup) set.findViewById(R.id.select_minimum_consume)).findRadioButton(0).isChecked());
        set.findViewById(R.id.btn_confirm).performClick();
        // The next screen starts only after the confirm's server round trip, so the loop polls the
        // shadow for up to 50 idle rounds.
        Intent userInfo = null;
        for (int i = 0; i < 50 && userInfo == null; i++) {
            Member.idle();
            userInfo = shadowOf(set).getNextStartedActivity();
        }

        Activity user = Robolectric.buildActivity(OperatorConfirmUserInfoActivity.class, userInfo).setup().get();
        // The user data screen must repeat the chosen plan: 24 months at 58 per month.
        assertTrue(((TextView) user.findViewById(R.id.tv_contract_period)).getText().toString().endsWith("合约期24个月，月消费58元/月"));
        ((EditText) user.findViewById(R.id.username)).setText("张三");
        ((EditText) user.findViewById(R.id.user_card)).setText("310101199001011234");
        // The name and identity number are filled in before the click on 去结算; the order screen is
        // then polled the same way as above.
        user.findViewById(R.id.tv_go_accounting).performClick();
        Intent order = null;
        for (int i = 0; i < 50 && order == null; i++) {
            Member.idle();
            order = shadowOf(user).getNextStartedActivity();
        }
        assertEquals(SubmitOrderActivity.class.getName(), order.getComponent().getClassName());
    }
    @Test
    public void backOnThePlansWhenTheyCantBeHadTheConfirmIsOff() {
        Member.signIn();
        // The main phone goods is built by hand, with kind 1 and price 1999.00, so the plan screen
        // can be opened without going through the detail.
        com.calmebex.market.detail.bean.detail.ChildComb phone = new com.calmebex.market.detail.bean.detail.ChildComb();
        phone.setSm_seq("1000021");
        phone.setItno("1000021");
        phone.setKind(1);
        phone.setSm_price("1999.00");
        Intent plans = new Intent(RuntimeEnvironment.getApplication(), OperatorSetActivity.class)
                .putExtra("type", 12).putExtra("qty", 1).putExtra("phoneNum", "13800000001").putExtra("mainComb", phone);
        ActivityController<OperatorSetActivity> set = Robolectric.buildActivity(OperatorSetActivity.class, plans).setup();
        View confirm = set.get().findViewById(R.id.btn_confirm);
        // Member.idle with a condition reports whether the condition became true within the given
        // rounds. Here it waits up to 50 rounds for confirm to be enabled after the plans load.
        assertTrue(Member.idle(50, confirm::isEnabled));

        // the page comes back (the selections cleared) while the plans can't be had
        NetConfig.WirelessAPI api = FNConstants.ApiConfig.getNetConfig().wirelessAPI;
        // The packages address lives in the shared app config, so it is saved and restored in
        // finally. Otherwise later tests would keep the unreachable loopback port 9 address.
        String packages = api.packages;
        api.packages = "http://127.0.0.1:9/packages";
        try {
            // Pausing and resuming brings the page back, and the reload this triggers goes to the
            // unreachable address.
            set.pause().resume();
            // A condition that never holds makes this simply run all 30 idle rounds, letting the
            // failed reload finish.
            Member.idle(30, () -> false);
        } finally {
            api.packages = packages;
        }
        assertFalse(confirm.isEnabled());
    }

    @Test
    public void aContractPhoneOrdersDetailShowsTheChosenPlan() {
        Member.signIn();
        Member.addAddress("张三");
        // The phone (kind 1) and its card (kind 5, price 0.00) are passed to requestContractOrder
        // the way the user data screen sends them.
        com.calmebex.market.detail.bean.detail.ChildComb phone = new com.calmebex.market.detail.bean.detail.ChildComb();
        phone.setSm_seq("1000021");
        phone.setItno("1000021");
        phone.setKind(1);
        phone.setSm_price("1999.00");
        com.calmebex.market.detail.bean.detail.ChildComb card = new com.calmebex.market.detail.bean.detail.ChildComb();
        card.setItno("1000022");
        card.setKind(5);
        card.setSm_price("0.00");
        // A one-element array lets the anonymous callback set the flag, since a local captured by
        // the inner class must be effectively final.
        boolean[] added = {false};
        // as 去结算 of the user's data screen sends the phone with its 24-month 58元 plan (3021) and its card
        com.calmebex.market.account.api.OrderApi.getInstance().requestContractOrder(12, phone, card, "301", "3021", "13800000001", "张三", "310101199001011234", 1,
                new com.calmebex.market.common.callback.RequestCallback() {
                    // Success is recorded only if the response reports a successful operation.
                    public void onSuccess(int code, com.calmebex.market.base.ApiResponse response, boolean cache, String raw) {
                        added[0] = response.isOperationSuccessful();
                    }

                    // Errors are ignored, so added stays false and the wait below fails.
                    public void onError(int code, int status, String error, String report) {
                    }
                });
        // The test waits up to 50 rounds for the contract goods to be added before placing the
        // order.
        assertTrue(Member.idle(50, () -> added[0]));
        String orderId = Member.placeOrder(6);
        Activity detail = Member.open(new Intent(RuntimeEnvironment.getApplication(), com.calmebex.market.order.activity.OrderDetailActivity.class).putExtra("orderId", orderId));
        // The test waits until the order detail shows the plan link before tapping it.
        Member.idle(50, () -> Member.shown(detail.getWindow().getDecorView()).contains("合约套餐详情"));
        Member.tap(detail, "合约套餐详情");
        // This reads the texts of the screen the tap opened.
        String plan = Member.shown(Member.next().getWindow().getDecorView());
        // Each expected text is checked with its quotes, so it must match a whole shown text, not
        // part of a longer one.
        assertTrue(plan, plan.contains("\"24个月\"") && plan.contains("\"58元/月\"") && plan.contains("\"720元\"") && plan.contains("\"张三\""));
        assertTrue(plan, plan.contains("\"国内通话200分钟\"") && plan.contains("\"100条\"") && plan.contains("\"1GB\"")); // the 58元 plan's calls, texts and data
    }
}
