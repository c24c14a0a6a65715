/*
 * Hosts FavoriteFilterAdapter2 in a one-column RecyclerView inside a plain activity. The test taps
 * row check boxes through their view holders and reads back the beans' ischecked flags,
 * getCheckedFilterIds, hasOtherChecked and the listener calls. row() idles the main looper and
 * lays the list out by hand before each lookup, because a view holder only exists for a laid-out
 * position.
 */
package com.calmebex.market.account.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calmebex.market.account.bean.FavoriteFilterBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter row of the favourites: the entry without an id ("all") is checked until another entry
 * is, other entries add up ("3,7_2" is sent), and unchecking the last one brings back "all".
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteFilterAdapter2Test {

    /**
     * Every bean starts with ischecked true, so the asserts after setData show the adapter
     * resetting the flags itself: only the entry without an id stays checked.
     */
    private static FavoriteFilterBean filter(String id, String name) {
        FavoriteFilterBean bean = new FavoriteFilterBean();
        bean.filterID = id;
        bean.sortName = name;
        bean.ischecked = true;
        return bean;
    }

    /**
     * Idles the main looper, then measures and lays the list out at exactly 480x800 so the rows
     * are bound. findViewHolderForAdapterPosition gives null for a position that is not laid out.
     * row() is therefore called again after every click instead of keeping an old holder.
     */
    private static FavoriteFilterAdapter2.FilterViewHolder row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return (FavoriteFilterAdapter2.FilterViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void checkingFiltersReplacesAllAndFallsBackToIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FavoriteFilterAdapter2 adapter = new FavoriteFilterAdapter2(activity);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new GridLayoutManager(activity, 1));
        list.setAdapter(adapter);
        activity.setContentView(list);
        List<FavoriteFilterBean> filters = new ArrayList<FavoriteFilterBean>();
        filters.add(filter("", "all"));
        filters.add(filter("3", "fruit"));
        filters.add(filter("7", "meat"));
        adapter.setData(filters);
        final List<String> picked = new ArrayList<String>();
        // The listener records each pick by name. The four clicks below give four calls, so
        // unchecking an entry reports it too.
        adapter.setFilterListener(new FavoriteFilterAdapter2.FilterSelectListener() {
            @Override
            public void onFilterSelected(FavoriteFilterBean filter) {
                picked.add(filter.sortName);
            }
        });
        assertTrue(filters.get(0).ischecked);
        assertFalse(filters.get(1).ischecked || filters.get(2).ischecked);
        // With only the all entry checked, no filter ids are reported.
        assertEquals("", adapter.getCheckedFilterIds());

        FavoriteFilterAdapter2.FilterViewHolder fruit = row(list, 1);
        assertEquals("fruit", fruit.checkBox.getText().toString());
        fruit.checkBox.performClick();
        row(list, 2).checkBox.performClick();
        assertFalse(filters.get(0).ischecked);
        // Fruit (3) and meat (7) checked give their ids joined by a comma, followed by _2 with two
        // entries checked. The all entry has been unchecked by the first of those clicks.
        assertEquals("3,7_2", adapter.getCheckedFilterIds());
        assertTrue(adapter.hasOtherChecked());

        // Unchecking both entries again leaves nothing else checked, and the adapter checks the
        // all entry again on its own.
        row(list, 1).checkBox.performClick();
        row(list, 2).checkBox.performClick();
        assertTrue(filters.get(0).ischecked);
        assertFalse(adapter.hasOtherChecked());
        // The all row's box is read from a freshly bound holder, so the check covers what is shown
        // as well as the bean's flag.
        assertTrue(row(list, 0).checkBox.isChecked());
        assertEquals(4, picked.size());
    }

    @Test
    public void anEmptyFilterListKeepsTheGrid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FavoriteFilterAdapter2 adapter = new FavoriteFilterAdapter2(activity);
        RecyclerView list = new RecyclerView(activity);
        GridLayoutManager grid = new GridLayoutManager(activity, 1);
        list.setLayoutManager(grid);
        list.setAdapter(adapter);
        // setData with no entries must leave the one-column span that the test set in place.
        adapter.setData(new ArrayList<FavoriteFilterBean>());
        assertEquals(1, grid.getSpanCount());
    }
}
