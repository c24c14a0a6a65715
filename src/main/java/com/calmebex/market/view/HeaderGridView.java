/*
 * Presents headers, the wrapped adapter's items and footers to GridView as one flat list of cells.
 * Each header and footer row takes a full row of positions, and the cells after its first one are
 * invisible fillers. setAdapter wraps the adapter in FixedViewAdapter only when fixed views
 * already exist, so add them first. onMeasure tells the wrapper's observers when the column count
 * changes, because every position after the headers depends on it. FullWidthLayout widens a fixed
 * view's cell to the whole grid.
 */
package com.calmebex.market.view;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A GridView with header and footer views that span the whole width: each takes a row of its
 * own, the rest of that row is filled with empty cells, and the last row of items is filled up
 * before the footers. Add headers and footers before setting the adapter.
 */
public class HeaderGridView extends GridView {

    /**
     * data is what getItem returns for the view's position, and isSelectable is what isEnabled
     * returns for it.
     */
    private static class FixedViewInfo {
        View view;
        ViewGroup container;
        Object data;
        boolean isSelectable;
    }

    /**
     * List order is row order: the first header added is the top row.
     */
    private final ArrayList<FixedViewInfo> headers = new ArrayList<>();
    private final ArrayList<FixedViewInfo> footers = new ArrayList<>();
    // set from the layout's numColumns while GridView's constructor runs: no initializer here
    private int requestedColumns;
    /**
     * Stays null when there are no fixed views; the grid then uses the given adapter directly.
     */
    private FixedViewAdapter fixedViewAdapter;
    /**
     * The column count the wrapper's positions were last announced for. It starts at 0 while
     * columns() is at least 1, so the first measure with a wrapper always notifies.
     */
    private int laidOutColumns;

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View v, Object data, boolean isSelectable) {
        headers.add(fixedView(v, data, isSelectable));
    }

    public void addFooterView(View v, Object data, boolean isSelectable) {
        footers.add(fixedView(v, data, isSelectable));
    }

    private FixedViewInfo fixedView(View v, Object data, boolean isSelectable) {
        FixedViewInfo info = new FixedViewInfo();
        // The view goes inside a full-width container, which is what the grid gets as the cell.
        // Like any addView, this needs v to have no parent yet.
        FrameLayout container = new FullWidthLayout(getContext());
        container.addView(v);
        info.view = v;
        info.container = container;
        info.data = data;
        info.isSelectable = isSelectable;
        return info;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Detaches the forwarding observer from the previous inner adapter so its changes stop
        // reaching the grid.
        if (fixedViewAdapter != null && fixedViewAdapter.adapter != null) {
            fixedViewAdapter.adapter.unregisterDataSetObserver(fixedViewAdapter.innerObserver);
        }
        // The decision is made here: headers or footers added after this call don't cause
        // wrapping.
        fixedViewAdapter = headers.isEmpty() && footers.isEmpty() ? null : new FixedViewAdapter(adapter);
        super.setAdapter(fixedViewAdapter != null ? fixedViewAdapter : adapter);
    }

    @Override
    public void setNumColumns(int numColumns) {
        // Kept as well because the count GridView reports is only set once layout has run.
        requestedColumns = numColumns;
        super.setNumColumns(numColumns);
    }

    /** The columns of the last layout, before the first one those asked for. */
    private int columns() {
        // With auto-fit, requestedColumns is −1 before the first layout, so Math.max makes it 1.
        int columns = getNumColumns() > 0 ? getNumColumns() : requestedColumns;
        return Math.max(1, columns);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring first lets getNumColumns reflect this pass's column count.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // with auto-fit the column count is known only now: the rows of fixed views follow it
        if (fixedViewAdapter != null && laidOutColumns != columns()) {
            laidOutColumns = columns();
            // Makes the grid re-read getCount and its views with the new row width.
            fixedViewAdapter.observable.notifyChanged();
        }
    }

    /** Measures its view across the whole grid, whatever the cell width. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The grid's measured width minus its side padding, e.g. 1080 − 20 − 20 = 1040. The
            // caller's measure mode is kept.
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec)), heightMeasureSpec);
        }
    }

    private class FixedViewAdapter implements ListAdapter {
        private final ListAdapter adapter;
        private final DataSetObservable observable = new DataSetObservable();
        private DataSetObserver innerObserver;

        FixedViewAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            if (adapter != null) {
                // Forwards the inner adapter's changes to the grid. The observer is kept so
                // setAdapter can unregister it.
                adapter.registerDataSetObserver(innerObserver = new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        observable.notifyChanged();
                    }

                    @Override
                    public void onInvalidated() {
                        observable.notifyInvalidated();
                    }
                });
            }
        }

        private int itemCount() {
            return adapter == null ? 0 : adapter.getCount();
        }

        /** Items plus the empty cells that fill their last row. */
        private int paddedItemCount() {
            int columns = columns();
            // Rounds up to whole rows: 10 items in 4 columns gives (10 + 3) / 4 × 4 = 12, i.e. two
            // fillers; 0 items gives 0.
            return (itemCount() + columns - 1) / columns * columns;
        }

        private int headerCells() {
            return headers.size() * columns();
        }

        @Override
        public int getCount() {
            // For example, 1 header, 10 items, 1 footer and 4 columns give 4 + 12 + 4 = 20
            // positions.
            return headerCells() + paddedItemCount() + footers.size() * columns();
        }

        /** The fixed view at this position, or null for an item or a filling cell. */
        private FixedViewInfo fixedAt(int position) {
            int columns = columns();
            if (position < headerCells()) {
                // Only the first cell of a header row returns the header; with 4 columns,
                // positions 1 to 3 are fillers.
                return position % columns == 0 ? headers.get(position / columns) : null;
            }
            // Continuing the example, position 16 gives 16 − 4 − 12 = 0, which is the first
            // footer.
            int footerPosition = position - headerCells() - paddedItemCount();
            if (footerPosition >= 0) {
                return footerPosition % columns == 0 ? footers.get(footerPosition / columns) : null;
            }
            return null;
        }

        /** The adapter's index of the item at this position, or -1. */
        private int itemIndex(int position) {
            int index = position - headerCells();
            // Positions in the item zone past the last item (the padding cells) give −1.
            return index >= 0 && index < itemCount() ? index : -1;
        }

        /** The fixed view whose row holds this position, or null within the items. */
        private FixedViewInfo rowFixedView(int position) {
            int columns = columns();
            // Moves to the start of the row, e.g. position 6 in 4 columns to position 4, whose
            // fixed view (if any) owns the row.
            return fixedAt(position - position % columns);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FixedViewInfo fixed = fixedAt(position);
            if (fixed != null) {
                return fixed.container;
            }
            int index = itemIndex(position);
            if (index >= 0) {
                return adapter.getView(index, convertView, parent);
            }
            // an empty cell as high as the fixed view or item of its row
            View filler = new View(parent.getContext());
            FixedViewInfo row = rowFixedView(position);
            // A fixed view's container that hasn't been laid out yet reports 0, and the filler is
            // then 0 high.
            int height = row != null ? row.container.getHeight() : 0;
            // In the last item row, the height comes from the parent's last child. While the row
            // is filled in order, that child is the cell just before this one.
            if (row == null && parent.getChildCount() > 0) {
                height = parent.getChildAt(parent.getChildCount() - 1).getHeight();
            }
            filler.setMinimumHeight(height);
            // Invisible rather than gone, so the filler still takes its cell's room.
            filler.setVisibility(INVISIBLE);
            return filler;
        }

        @Override
        public int getItemViewType(int position) {
            int index = itemIndex(position);
            if (index >= 0) {
                return adapter.getItemViewType(index);
            }
            // Fixed views and fillers are not kept for recycling, so a header's container is never
            // handed to the inner adapter as a convertView.
            return IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public int getViewTypeCount() {
            // At least 1 when there is no inner adapter.
            return adapter == null ? 1 : adapter.getViewTypeCount();
        }

        @Override
        public Object getItem(int position) {
            FixedViewInfo fixed = fixedAt(position);
            if (fixed != null) {
                return fixed.data;
            }
            int index = itemIndex(position);
            return index >= 0 ? adapter.getItem(index) : null;
        }

        @Override
        public long getItemId(int position) {
            int index = itemIndex(position);
            // Fixed views and fillers get −1 as their id.
            return index >= 0 ? adapter.getItemId(index) : -1;
        }

        @Override
        public boolean isEnabled(int position) {
            FixedViewInfo fixed = fixedAt(position);
            if (fixed != null) {
                // Fixed views are clickable only when added as selectable; fillers fall through to
                // false below.
                return fixed.isSelectable;
            }
            int index = itemIndex(position);
            return index >= 0 && adapter.isEnabled(index);
        }

        @Override
        public boolean areAllItemsEnabled() {
            // False because fillers and unselectable fixed views are disabled.
            return false;
        }

        @Override
        public boolean hasStableIds() {
            return adapter != null && adapter.hasStableIds();
        }

        @Override
        public boolean isEmpty() {
            // Not empty while any fixed view exists, so headers alone still show instead of the
            // grid's empty view.
            return itemCount() == 0 && headers.isEmpty() && footers.isEmpty();
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            observable.registerObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            observable.unregisterObserver(observer);
        }
    }
}
