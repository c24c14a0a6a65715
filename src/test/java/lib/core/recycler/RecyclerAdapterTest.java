/*
 * Tests RecyclerAdapter together with ItemList. Row writes each holder creation and binding into
 * the static log, so the test can see which row the adapter hands work to. Holders are expected to
 * be made by the first row of the requested type and bound by the row at the bound position.
 * ItemList can group rows under a string key so they are found and removed together. It returns
 * null rather than throwing for empty or out-of-range access.
 */
package lib.core.recycler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lib.core.adapter.ItemList;

@RunWith(RobolectricTestRunner.class)
public class RecyclerAdapterTest {

    /**
     * Static, so it outlives each test; the test that reads it clears it first.
     */
    private static final List<String> log = new ArrayList<String>();

    /** A row of the given view type that records which row made and filled a holder. */
    private static class Row extends RecyclerItem {
        final String name;
        final int type;

        Row(String name, int type) {
            this.name = name;
            this.type = type;
        }

        @Override
        public int getViewType() {
            return type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            log.add("create " + name);
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            log.add("bind " + name + " at " + position);
        }
    }

    @Test
    public void rowsGiveTheViewTypesAndTheFirstRowOfATypeMakesItsHolders() {
        // Clears entries that another run may have left in the static log.
        log.clear();
        RecyclerAdapter adapter = new RecyclerAdapter(RuntimeEnvironment.getApplication());
        adapter.items.add(new Row("title", 1));
        adapter.items.add(new Row("coupon A", 2));
        adapter.items.add(new Row("coupon B", 2));

        assertEquals(3, adapter.getItemCount());
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(2, adapter.getItemViewType(2));

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 2);
        adapter.onBindViewHolder(holder, 2);
        // For type 2 the first row of that type, coupon A, makes the holder. Binding position 2
        // goes to coupon B, the row at that position.
        assertEquals(Arrays.asList("create coupon A", "bind coupon B at 2"), log);
    }

    @Test
    public void groupedRowsAreFoundAndRemovedTogether() {
        ItemList items = new ItemList();
        Row header = new Row("order 1 header", 1);
        Row goods = new Row("order 1 goods", 2);
        Row other = new Row("order 2 header", 1);
        Row loadMore = new Row("load more", 5);
        items.add("order1", header);
        items.add("order2", other);
        // The keys are interleaved, yet getItems("order1") returns header and goods in the order
        // they were added.
        items.add("order1", goods);
        // Added without a key, so this row belongs to no group.
        items.add(loadMore);

        assertEquals(Arrays.asList(header, goods), items.getItems("order1"));
        assertSame(loadMore, items.getLast());

        // Removing the order1 group leaves other and loadMore, with other moving to index 0.
        items.removeItems("order1");
        assertEquals(2, items.getCount());
        assertSame(other, items.get(0));
        assertNull(items.getItems("order1"));

        // Drops loadMore, the last row.
        items.removeLast();
        items.remove(other);
        assertEquals(0, items.getCount());
        assertNull(items.getLast());
        // An index on the empty list is expected to give null, not an exception.
        assertNull("no row there", items.get(0));
        // removing from an empty list does nothing
        items.removeLast();
        assertEquals(0, items.getCount());
    }
}
