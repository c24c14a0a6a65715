/*
 * Inflates adapter_order_detail_header in a bare Activity and tests DeliveryProgressView on its
 * own. One test sets two progress steps after the first layout pass and expects a non-zero height
 * once the looper has run the new layout. The other sets a single step and checks that the "point"
 * entry of the map returned by setProgressData lies within the screen width.
 */
package com.rt.market.fresh.order.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.rt.market.fresh.order.bean.DeliveryProgress;

import lib.res.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DeliveryProgressViewTest {

    @Test
    public void progressSetAfterTheFirstLayoutGivesTheTimelineItsHeight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.adapter_order_detail_header);
        shadowOf(Looper.getMainLooper()).idle();
        DeliveryProgressView view = (DeliveryProgressView) activity.findViewById(R.id.dp_odh_delivery);
        // Before any data, the first layout leaves the view 0 pixels high.
        assertEquals(0, view.getHeight());

        // Two steps with status 2 and 1 give the view a timeline to draw.
        DeliveryProgress ordered = new DeliveryProgress(), sent = new DeliveryProgress();
        ordered.status = 2;
        ordered.value = "已下单";
        sent.status = 1;
        sent.value = "配送中";
        view.setProgressData(Arrays.asList(ordered, sent));
        // Runs the layout that setProgressData requests, which must now give the view its height.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(String.valueOf(view.getHeight()), view.getHeight() > 0);
    }

    @Test
    public void aSingleStepKeepsTheNoticeOnTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.adapter_order_detail_header);
        DeliveryProgressView view = (DeliveryProgressView) activity.findViewById(R.id.dp_odh_delivery);
        DeliveryProgress ordered = new DeliveryProgress();
        ordered.status = 1;
        ordered.value = "已下单";

        // setProgressData returns a map, and "point" must hold an Integer. If it is missing,
        // unboxing throws and the test fails.
        int point = (Integer) view.setProgressData(Collections.singletonList(ordered)).get("point");

        // The point must satisfy 0 <= point < widthPixels so the notice isn't placed off screen.
        assertTrue(String.valueOf(point), point >= 0 && point < activity.getResources().getDisplayMetrics().widthPixels);
    }
}
