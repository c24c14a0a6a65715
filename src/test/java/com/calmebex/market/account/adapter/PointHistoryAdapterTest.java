/*
 * Feeds PointHistoryAdapter two records and calls getView directly with a FrameLayout parent,
 * reading each row's point, date and desc text views. The second call passes the first row back as
 * convertView. The empty date check therefore also shows that a reused row has its date cleared
 * instead of keeping the earlier one.
 */
package com.calmebex.market.account.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.common.bean.newbean.PointHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * A row of the points history: points earned ("+") show the sign before the count, any other
 * record shows its point text; the date shows as yyyy/MM/dd, or empty when it cannot be read.
 */
@RunWith(RobolectricTestRunner.class)
public class PointHistoryAdapterTest {

    /**
     * The constructor takes the desc, date and point text in that order, as the desc check of
     * order shows; sign and count are set afterwards.
     */
    private static PointHistory record(String sign, String count, String point, String date) {
        PointHistory history = new PointHistory("order", date, point);
        history.setPoint_sign(sign);
        history.setPoint_count(count);
        return history;
    }

    @Test
    public void showsEarnedAndSpentPointsAndTheDay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<PointHistory> list = new ArrayList<PointHistory>();
        // Earned record: sign + and count 20, with a dash-separated date plus a time. The row
        // shows that date with slashes and without the time.
        list.add(record("+", "20", "+20", "2016-03-05 10:11:12"));
        // Spent record: sign -, so the point text -15 is shown as it is. Its day-first,
        // slash-separated date is not read by the adapter, which leaves the date empty.
        list.add(record("-", "15", "-15", "05/03/2016"));
        PointHistoryAdapter adapter = new PointHistoryAdapter(activity, list);
        FrameLayout parent = new FrameLayout(activity);

        View earned = adapter.getView(0, null, parent);
        assertEquals("+20", ((TextView) earned.findViewById(R.id.point)).getText().toString());
        assertEquals("2016/03/05", ((TextView) earned.findViewById(R.id.date)).getText().toString());
        assertEquals("order", ((TextView) earned.findViewById(R.id.desc)).getText().toString());

        View spent = adapter.getView(1, earned, parent);
        assertEquals("-15", ((TextView) spent.findViewById(R.id.point)).getText().toString());
        assertEquals("", ((TextView) spent.findViewById(R.id.date)).getText().toString());
    }
}
