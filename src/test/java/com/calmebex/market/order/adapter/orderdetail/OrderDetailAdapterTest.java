/*
 * Binds two order details in turn to one adapter behind a ListView and reads the list's count
 * after each bind, laying the list out at a fixed 1080 by 1920 size every time.
 */
package com.calmebex.market.order.adapter.orderdetail;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.calmebex.market.common.bean.newbean.OrderDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The order detail's rows: a list that showed an order follows the adapter when it is bound again. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailAdapterTest {

    /**
     * Gives the list an exact size and a layout pass, as a screen would, so the count is read
     * after the list has caught up with the adapter.
     */
    private static void layOut(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void anOrderWithoutPackagesAfterOneWithAPackageEmptiesTheList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OrderDetailAdapter adapter = new OrderDetailAdapter(activity, null, null, false);
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        // The first order has one package in dsList, which gives one row.
        adapter.bindOrderDetail(JSON.parseObject("{\"orderId\":\"1001\",\"dsList\":[{\"ds_no\":1,\"status\":1}]}", OrderDetail.class));
        layOut(list);
        assertEquals(1, list.getCount());

        // Same order id, but with an empty dsList: the count must drop to zero rather than keep
        // the row from the first bind.
        adapter.bindOrderDetail(JSON.parseObject("{\"orderId\":\"1001\",\"dsList\":[]}", OrderDetail.class));
        layOut(list);
        assertEquals(0, list.getCount());
    }
}
