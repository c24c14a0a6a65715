package com.calmebex.market.search.view;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The wrap-content list manager of the sort bar, measuring a list of three 30px items. */
@RunWith(RobolectricTestRunner.class)
public class HorizontalSelectionLayoutManagerTest {

    @Test
    public void clearingTheFixedSizeMeasuresTheItemsAgain() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        HorizontalSelectionLayoutManager manager = new HorizontalSelectionLayoutManager(list);
        list.setLayoutManager(manager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 30));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        manager.setFixedSize(50);
        manager.clearFixedSize();
        int spec = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST);
        list.measure(spec, spec);
        // The second pass is the first in which the list knows its item count.
        list.measure(spec, spec);
        // 3 items of 30px fit in 200px, so the list does not overscroll.
        assertEquals(View.OVER_SCROLL_NEVER, list.getOverScrollMode());
    }
}
