/*
 * Tests how the header-footer adapter maps flat positions onto its three parts, using a stub with
 * one header, three content items and two footers. Every create and bind call is logged as a
 * string, so both the order and the position within each part can be compared against one expected
 * list. A second test checks that a change notified for a content index reaches observers shifted
 * past the header count.
 */
package com.calmebex.market.common.adapter;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HeaderFooterAdapterTest {

    /** One header, three content items, two footers; every part reports view type 7. */
    private static class Parts extends HeaderFooterAdapter<RecyclerView.ViewHolder> {
        /**
         * Records create and bind calls in order. Each entry names the part and then either the
         * view type or the position within the part.
         */
        final List<String> calls = new ArrayList<>();

        /**
         * Giving all three parts the same type 7 means the adapter must keep the parts apart on
         * its own, not through the subclass's view types.
         */
        @Override protected int getHeaderViewType(int position) { return 7; }
        @Override protected int getFooterViewType(int position) { return 7; }
        @Override protected int getContentViewType(int position) { return 7; }
        @Override protected int getHeaderCount() { return 1; }
        @Override protected int getFooterCount() { return 2; }
        @Override protected int getContentItemCount() { return 3; }

        private RecyclerView.ViewHolder holder(String part, int viewType) {
            calls.add("create " + part + " " + viewType);
            // A bare View is enough; only the call is logged and nothing is drawn.
            return new RecyclerView.ViewHolder(new View(RuntimeEnvironment.application)) { };
        }

        @Override protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup p, int t) { return holder("header", t); }
        @Override protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup p, int t) { return holder("footer", t); }
        @Override protected RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup p, int t) { return holder("content", t); }
        @Override protected void onBindHeaderViewHolder(RecyclerView.ViewHolder h, int pos) { calls.add("header " + pos); }
        @Override protected void onBindFooterViewHolder(RecyclerView.ViewHolder h, int pos) { calls.add("footer " + pos); }
        @Override protected void onBindContentViewHolder(RecyclerView.ViewHolder h, int pos) { calls.add("content " + pos); }
    }

    @Test
    public void positionsAndViewTypesGoToTheirPart() {
        Parts adapter = new Parts();
        ViewGroup parent = new FrameLayout(RuntimeEnvironment.application);
        // 1 header + 3 content + 2 footers = 6.
        assertEquals(6, adapter.getItemCount());

        // Mimics RecyclerView for each position: ask the type, create a holder of that type, then
        // bind it there. For example, position 4 is footer 0, because 4 − 1 header − 3 content =
        // 0.
        for (int position = 0; position < adapter.getItemCount(); position++) {
            RecyclerView.ViewHolder holder =
                    adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
            adapter.onBindViewHolder(holder, position);
        }

        // The same subclass type in three parts still reaches the right part's holder.
        assertEquals("[create header 7, header 0, create content 7, content 0, create content 7, "
                + "content 1, create content 7, content 2, create footer 7, footer 0, "
                + "create footer 7, footer 1]", adapter.calls.toString());
    }

    @Test
    public void contentItemChangeIsShiftedPastTheHeaders() {
        Parts adapter = new Parts();
        final List<Integer> changed = new ArrayList<>();
        // Both overloads record the start, so the change is caught whichever one the adapter's
        // notify reaches. Only the first entry is read.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                changed.add(positionStart);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                changed.add(positionStart);
            }
        });

        // Content index 2 plus one header is adapter position 3.
        adapter.notifyContentItemChanged(2);

        assertEquals(3, (int) changed.get(0));
    }
}
