/*
 * Binds two OverseasProtocolRow instances, each with its own data, to the same recycled view. It
 * then taps the check box and checks that only the row bound last records the agreement. The
 * callback must have heard true last.
 */
package com.calmebex.market.order.adapter.submitorder.row;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.calmebex.market.R;
import com.calmebex.market.order.adapter.submitorder.data.OverseasProtocolData;
import com.calmebex.market.order.callback2.FreightDetailCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The overseas purchase protocol's check box: agreeing is kept in the row that shows it. */
@RunWith(RobolectricTestRunner.class)
public class OverseasProtocolRowTest {

    @Test
    public void agreeingInAViewThatAnEarlierRowMadeAgreesInTheRowShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Boolean> reported = new ArrayList<>();
        // A dynamic proxy stands in for FreightDetailCallback; it records the Boolean argument of
        // each onProtocolChecked call and returns null from every method.
        FreightDetailCallback callback = (FreightDetailCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{FreightDetailCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onProtocolChecked")) {
                        reported.add((Boolean) args[0]);
                    }
                    return null;
                });
        OverseasProtocolData earlier = new OverseasProtocolData(1, false);
        OverseasProtocolData shown = new OverseasProtocolData(1, false);
        // Passing null makes the first row inflate a fresh view; the second bind passes that view
        // back in, as a list does when it recycles a row.
        View view = new OverseasProtocolRow(activity, earlier, callback).bindView(null, 0, activity);
        view = new OverseasProtocolRow(activity, shown, callback).bindView(view, 0, activity);

        view.findViewById(R.id.cb_protocol_check).performClick();

        // The tap must write to the data of the row bound last, not to data held by a listener set
        // up in the first bind.
        assertTrue(shown.isProtocolAgreed());
        assertFalse(earlier.isProtocolAgreed());
        // Only the last reported value is checked, so extra callbacks during binding do not fail
        // the test.
        assertEquals(true, reported.get(reported.size() - 1));
    }
}
