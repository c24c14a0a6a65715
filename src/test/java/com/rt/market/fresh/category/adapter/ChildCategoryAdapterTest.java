/*
 * Checks that ChildCategoryAdapter drops a null entry in the second-level tree instead of turning
 * it into rows. A response holding a null and one real second-level category with one third-level
 * child is bound to a RecyclerView. The list is then laid out so its rows exist, and the number of
 * row views is counted.
 */
package com.rt.market.fresh.category.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.rt.market.fresh.category.bean.Banner;
import com.rt.market.fresh.category.bean.ChildCategoryResponse;
import com.rt.market.fresh.category.bean.SecondCategory;
import com.rt.market.fresh.category.bean.ThirdCategory;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChildCategoryAdapterTest {

    @Test
    public void aNullSecondLevelEntryIsLeftOutOfTheList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ThirdCategory third = new ThirdCategory();
        third.categorySeq = "301";
        third.categoryName = "苹果";
        SecondCategory second = new SecondCategory();
        second.categorySeq = "201";
        second.categoryName = "水果";
        second.child = new ArrayList<>();
        second.child.add(third);
        ChildCategoryResponse response = new ChildCategoryResponse();
        response.categoryTree = new ArrayList<>();
        // The null comes first, so the adapter meets it before it reaches the real entry.
        response.categoryTree.add(null);
        response.categoryTree.add(second);

        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // Clicks are not part of this check, so both callbacks are left empty.
        list.setAdapter(new ChildCategoryAdapter(activity, response, new ChildCategoryAdapter.CategoryClickListener() {
            @Override
            public void onBannerClick(Banner banner) {
            }

            @Override
            public void onCategoryClick(int level, String categorySeq, String gcSeq) {
            }
        }));
        activity.setContentView(list);
        // Without an exact measure and a layout pass, the RecyclerView creates no child views and
        // getChildCount stays 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        // the title, line, row of third-level entries and split of the one real entry
        assertEquals(4, list.getChildCount());
    }
}
