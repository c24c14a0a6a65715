/*
 * Signs in and opens the payment-method list as the submit screen does, passing payment code 11
 * and the hide flag. It waits for the list to fill, then finds and clicks the row whose payment
 * has pay code 6. The list must finish with RESULT_OK and return that payment under the "Payment"
 * extra.
 */
package com.calmebex.market.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.calmebex.market.R;
import com.calmebex.market.host.Member;
import com.calmebex.market.host.StartApp;
import com.calmebex.market.order.adapter.PaymentListAdapter;
import com.calmebex.market.order.bean.SubmitOrderPayment;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** 支付方式 on the submit screen, against the server stand-in: 货到付款 can be chosen. */
@Category(StartApp.WholeApp.class)
@RunWith(StartApp.HostRunner.class)
public class CashOnDeliveryTest {

    @Test
    public void choosingCashOnDeliveryTakesItBackToTheSubmitScreen() throws Exception {
        Member.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayListForSubmitChooseActivity.class)
                .putExtra("paymentCode", 11).putExtra("hide", true);
        Activity payList = Robolectric.buildActivity(PayListForSubmitChooseActivity.class, intent).setup().get();
        ListView list = payList.findViewById(R.id.pay_listview);
        // The rows come from a network answer, so the test idles up to 50 rounds until at least
        // two rows are present.
        for (int i = 0; i < 50 && list.getCount() < 2; i++) {
            Member.idle();
        }
        int at = 0;
        // Skips rows that are not PaymentItem or that carry no payment, and stops at the first one
        // with pay code 6.
        while (!(list.getItemAtPosition(at) instanceof PaymentListAdapter.PaymentItem)
                || ((PaymentListAdapter.PaymentItem) list.getItemAtPosition(at)).getPayment() == null
                || ((PaymentListAdapter.PaymentItem) list.getItemAtPosition(at)).getPayment().getPay_code() != 6) {
            at++;
        }
        // Position and id are both at, and getChildAt(at) matches that position only while the
        // list still starts at its first row.
        list.performItemClick(list.getChildAt(at), at, at);

        assertTrue(payList.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(payList).getResultCode());
        // The returned SubmitOrderPayment must be the one clicked, read back by its pay code.
        assertEquals(6, ((SubmitOrderPayment) shadowOf(payList).getResultIntent().getSerializableExtra("Payment")).getPay_code());
    }
}
