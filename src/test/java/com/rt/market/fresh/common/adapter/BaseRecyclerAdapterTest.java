/*
 * Tests how a header/content/footer adapter splits one flat list of positions into its three
 * parts. A small adapter with fixed counts records each bind call and tags each created holder's
 * view with the part and type that made it. One test binds every position and checks each part's
 * local index. The other test checks that equal view types from different parts still get holders
 * from their own part.
 */
package com.rt.market.fresh.common.adapter;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerAdapterTest {

    /** Two headers, three products, one footer; every part uses view type 0, 1 or 7. */
    private static class ListAdapter extends BaseRecyclerAdapter {
        /**
         * Each bind override appends "part index" here, so the whole bind order can be compared as
         * one string.
         */
        final List<String> bound = new ArrayList<>();

        @Override protected int getHeaderCount() { return 2; }
        @Override protected int getContentCount() { return 3; }
        @Override protected int getFooterCount() { return 1; }
        /**
         * Headers report types 0 and 1 by position, so header 0 and the footer both use type 0.
         */
        @Override protected int getHeaderViewType(int position) { return position; }
        @Override protected int getContentViewType(int position) { return 7; }
        @Override protected int getFooterViewType(int position) { return 0; }

        @Override protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
            return holder("header" + viewType);
        }
        @Override protected RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
            return holder("content" + viewType);
        }
        @Override protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
            return holder("footer" + viewType);
        }
        @Override protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
            bound.add("header " + position);
        }
        @Override protected void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
            bound.add("content " + position);
        }
        @Override protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
            bound.add("footer " + position);
        }

        /**
         * The tag records which create method made the holder, because all holders are otherwise
         * plain, identical views.
         */
        private RecyclerView.ViewHolder holder(String name) {
            View view = new View(RuntimeEnvironment.getApplication());
            view.setTag(name);
            return new RecyclerView.ViewHolder(view) { };
        }
    }

    @Test
    public void positionsGoToTheirPartCountedFromThePartsStart() {
        ListAdapter adapter = new ListAdapter();
        // Two headers plus three content items plus one footer give 6 positions.
        assertEquals(6, adapter.getItemCount());
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A null holder is passed, since the bind overrides never read it and only record the
            // part and index.
            adapter.onBindViewHolder(null, i);
        }
        // Positions 2 to 4 bind as content 0 to 2, and position 5 binds as footer 0, each counted
        // from the start of its part.
        assertEquals("[header 0, header 1, content 0, content 1, content 2, footer 0]", adapter.bound.toString());
    }

    @Test
    public void equalTypesOfDifferentPartsMakeTheirOwnHolders() {
        ListAdapter adapter = new ListAdapter();
        // Position 0 (header type 0) and position 5 (footer type 0) must give different holders,
        // so the adapter's type must carry the part as well.
        String[] expected = {"header0", "header1", "content7", "content7", "content7", "footer0"};
        for (int i = 0; i < expected.length; i++) {
            int type = adapter.getItemViewType(i);
            // The type passed back in is whatever getItemViewType produced, not the raw part type.
            assertEquals(expected[i], adapter.onCreateViewHolder(null, type).itemView.getTag());
        }
    }
}
