/*
 * Drives PayTypeItem, the pre-sale payment row, with responses parsed from JSON. The first test
 * ticks the staged option when presale_default is 1, which the test name treats as paid in full.
 * It then checks both check boxes and the single value passed to the callback. The second test
 * binds the row while its module is closed, feeds a response that opens it, rebinds the same view
 * and expects the payment frame to be visible.
 */
package com.calmebex.market.order.adapter.submitorder.row;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSON;
import com.calmebex.market.R;
import com.calmebex.market.order.adapter.submitorder.data.PayTypeData;
import com.calmebex.market.order.bean.SubmitOrderBean;
import com.calmebex.market.order.bean.SubmitOrderResponseInfo;
import com.calmebex.market.order.callback2.FreightDetailCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** A pre-sale checkout's way to pay: staged (deposit, then the rest) or in full. */
@RunWith(RobolectricTestRunner.class)
public class PayTypeItemTest {

    @Test
    public void tappingStagedPaymentInAnOrderPaidInFullTicksStagedPayment() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> reported = new ArrayList<>();
        // A dynamic proxy records the Integer argument of each onPreSalePayTypeChanged call and
        // returns null from every method.
        FreightDetailCallback callback = (FreightDetailCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{FreightDetailCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onPreSalePayTypeChanged")) {
                        reported.add((Integer) args[0]);
                    }
                    return null;
                });
        PayTypeItem row = new PayTypeItem(activity, new PayTypeData(), callback);
        // is_seperate 3 with a pre-sale block whose deposit 10.00 plus surplus 90.00 make the
        // 100.00 subtotal.
        row.setResponseInfo(JSON.parseObject("{\"is_seperate\":3,\"pre_sale_list\":{\"pre_sale_type\":3,\"presale_default\":1,"
                + "\"presale_deposit\":\"10.00\",\"presale_surplus_amount\":\"90.00\",\"presale_subtotal\":\"100.00\"}}",
                SubmitOrderResponseInfo.class));
        View view = row.bindView(null, 0, activity);
        CheckBox staged = (CheckBox) view.findViewById(R.id.cb_pre_sale_multistage);
        CheckBox full = (CheckBox) view.findViewById(R.id.cb_pre_sale_total);

        // Clicking toggles the staged box on, which should untick the full-payment box.
        staged.performClick();

        assertTrue(staged.isChecked());
        assertFalse(full.isChecked());
        // Exactly one report is expected, so unticking the full-payment box must not send a second
        // change.
        assertEquals(1, reported.size());
        // The reported int must equal BARGAIN_PAY's value, the pay type the staged option stands
        // for.
        assertEquals(SubmitOrderBean.PreSalePayType.BARGAIN_PAY.getValue(), (int) reported.get(0));
    }

    @Test
    public void paymentMethodShowsOnceALaterResponseOpensIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No callback is given; this test taps nothing.
        PayTypeItem row = new PayTypeItem(activity, new PayTypeData(), null);
        // open_pay_type 0 keeps the payment module closed for the first bind.
        row.setResponseInfo(JSON.parseObject("{\"open_modules\":{\"open_pay_type\":0}}", SubmitOrderResponseInfo.class));
        View view = row.bindView(null, 0, activity);
        // The row keeps the latest response; rebinding the same view must apply the new open state
        // instead of keeping what the first bind set.
        row.setResponseInfo(JSON.parseObject("{\"is_pay\":1,\"open_modules\":{\"open_pay_type\":1}}", SubmitOrderResponseInfo.class));

        row.bindView(view, 0, activity);

        assertEquals(View.VISIBLE, view.findViewById(R.id.pay_type_frm).getVisibility());
    }
}
