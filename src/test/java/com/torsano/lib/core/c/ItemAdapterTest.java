/*
 * Tests two adapters that are both filled through their shared items list. The list-style
 * ItemAdapter takes each row's view type from getItemType and its type count from
 * getItemTypeCount. RecyclerItemAdapter hands holder creation to a row of the requested type. Row
 * and RecyclerRow are minimal rows with a type fixed at construction. Holder remembers which
 * RecyclerRow built it, so the test can see which row the adapter picked after a removal.
 */
package com.torsano.lib.core.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ItemAdapterTest {

    /**
     * List row with a fixed view type; getView just returns convertView, because only type and
     * order are checked.
     */
    private static class Row extends ViewItem {
        final int type;

        Row(int type) {
            this.type = type;
        }

        @Override
        public int getItemType() {
            return type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return convertView;
        }
    }

    private static class Holder extends RecyclerView.ViewHolder {
        /**
         * The row whose createViewHolder built this holder, read by the removal test.
         */
        final RecyclerRow maker;

        Holder(View view, RecyclerRow maker) {
            super(view);
            this.maker = maker;
        }
    }

    private static class RecyclerRow extends RecyclerItem {
        final int type;

        RecyclerRow(int type) {
            this.type = type;
        }

        @Override
        public int getItemType() {
            return type;
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            return new Holder(new View(parent.getContext()), this);
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }
    }

    @Test
    public void rowsKeepTheOrderTheyAreAddedInAndGiveTheirOwnViewType() {
        // getItemTypeCount is overridden to 3, and getViewTypeCount is expected to report exactly
        // that value.
        ItemAdapter adapter = new ItemAdapter(RuntimeEnvironment.getApplication()) {
            @Override
            protected int getItemTypeCount() {
                return 3;
            }
        };
        Row header = new Row(1);
        Row content = new Row(2);
        adapter.items.addItem(header);
        adapter.items.addItem(content);

        assertEquals(3, adapter.getViewTypeCount());
        assertSame(header, adapter.getItem(0));
        assertSame(content, adapter.items.getLast());
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(2, adapter.getItemViewType(1));
        // Position 2 is past the two added rows, so the adapter is expected to answer -1 instead
        // of throwing.
        assertEquals(-1, adapter.getItemViewType(2));
    }

    @Test
    public void removingARowKeepsHoldersComingForTheRestOfItsType() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerItemAdapter adapter = new RecyclerItemAdapter(context) {
        };
        RecyclerRow header = new RecyclerRow(1);
        RecyclerRow first = new RecyclerRow(2);
        RecyclerRow second = new RecyclerRow(2);
        adapter.items.addItem(header);
        adapter.items.addItem(first);
        adapter.items.addItem(second);

        // Removing position 1 drops first, so second shifts to index 1 and is now the only row of
        // type 2.
        adapter.removeItem(1);

        assertEquals(2, adapter.getItemCount());
        assertSame(second, adapter.items.getItem(1));
        // A holder for type 2 must now come from second, because first is gone; holder.maker shows
        // which row built it.
        Holder holder = (Holder) adapter.onCreateViewHolder(new FrameLayout(context), 2);
        assertSame(second, holder.maker);
    }
}
