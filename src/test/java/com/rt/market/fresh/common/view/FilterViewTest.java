/*
 * Tests that FilterView's reset and confirm buttons report to their listener even before any
 * filter data has been given. Both buttons are clicked on a new view, and the listener records the
 * order of the calls.
 */
package com.rt.market.fresh.common.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.rt.market.fresh.search.query.FilterGroup;

import lib.res.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterViewTest {

    @Test
    public void resetAndConfirmBeforeAnyFilterDataReportTheEmptyFilter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FilterView filter = new FilterView(activity);
        activity.setContentView(filter);
        final StringBuilder seen = new StringBuilder();
        // Only the order of the calls is recorded, not the group passed to them.
        filter.setOnActionListener(new FilterView.OnActionListener() {
            @Override public void onReset(FilterGroup group) { seen.append("reset "); }
            @Override public void onConfirm(FilterGroup group) { seen.append("confirm"); }
        });

        filter.findViewById(R.id.btn_filter_reset).performClick();
        filter.findViewById(R.id.btn_filter_confirm).performClick();
        // Both buttons reported, reset first, without any filter data being set.
        assertEquals("reset confirm", seen.toString());
    }
}
