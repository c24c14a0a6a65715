/*
 * Wraps a caller-supplied WrappedItemAdapter in a RecyclerView adapter that can put one parallax
 * header in front of the list. attachHeader puts the header view inside a ClipHeaderLayout. Once
 * that layout exists, adapter position 0 is the header and each later position maps to data index
 * position minus one, for binding, clicks and insert/remove notifications. moveHeader shifts the
 * layout by half the scroll distance, updates its clip offset and reports progress to an optional
 * HeaderScrollListener. setItemAdapter must be called before the RecyclerView asks for counts,
 * types or holders, or those calls throw.
 */
package com.calmebex.market.view.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmebex.market.R;

import java.util.List;

public class HeaderRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ClipHeaderLayout headerLayout;
    /**
     * Ratio of header movement to scroll distance; it also scales the height used for progress, so
     * the factor cancels out there.
     */
    private final float scrollFactor = 0.5f;
    private WrappedItemAdapter itemAdapter;
    private ItemClickListener itemClickListener;
    /**
     * Read only when attachHeader builds the layout, so changing it afterwards does not affect an
     * existing header.
     */
    private boolean clipEnabled = true;
    private HeaderScrollListener scrollListener;
    private int headerOffset;
    /**
     * Mutated by addItem and removeItem, but the item count comes from the wrapped adapter, so the
     * two must stay in step.
     */
    private List<T> mData;
    private RecyclerView mRecyclerView;

    public HeaderRecyclerAdapter(List<T> data) {
        this.mData = data;
    }

    /**
     * Requires a header attached through attachHeader with a non-null view, since headerLayout is
     * used without a check; moveDistance 200 gives a translation of 100.
     */
    public void moveHeader(float moveDistance) {
        // The header follows the scroll at half speed (parallax)
        float headerTranslation = moveDistance * scrollFactor;
        // setTranslationY exists from API 11; older versions hold the view at the offset with a
        // zero-length animation that keeps its end state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            headerLayout.setTranslationY(headerTranslation);
        } else {
            TranslateAnimation animation = new TranslateAnimation(0, 0, headerTranslation, headerTranslation);
            animation.setFillAfter(true);
            animation.setDuration(0);
            headerLayout.startAnimation(animation);
        }
        // The rounded translation extends the bottom of the clip rectangle by the same amount.
        headerLayout.setOffset(Math.round(headerTranslation));

        if (scrollListener != null) {
            // Progress equals moveDistance over header height: a 400 px header with moveDistance
            // 200 gives 100 / 200 = 0.5, and 800 gives 2, clamped to 1; negative moves are not
            // clamped.
            float scrollProgress = Math.min(1, headerTranslation / (headerLayout.getHeight() * scrollFactor));
            scrollListener.onScroll(scrollProgress, moveDistance, headerLayout);
        }
    }

    /**
     * The RecyclerView is stored even for a null view; a null view leaves headerLayout null, so
     * the list has no position shift.
     */
    public void attachHeader(View view, RecyclerView mRecyclerView) {
        this.mRecyclerView = mRecyclerView;
        if (view == null) return;
        headerLayout = new ClipHeaderLayout(view.getContext(), clipEnabled);
        ViewGroup.LayoutParams oldStyleParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerLayout.setLayoutParams(oldStyleParams);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        headerLayout.addView(view, params);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder vh, final int position) {
        if (itemAdapter == null) {
            throw new NullPointerException("You must call implementRecyclerAdapterMethods");
        }
        if (headerLayout != null) {
            // With a header, position 0 binds the header and position 3 binds data index 2.
            if (position == 0) {
                itemAdapter.bindHeader(vh, 0);
            } else {
                itemAdapter.bindItem(vh, position - 1);
            }
        } else {
            itemAdapter.bindItem(vh, position);
        }

        if (itemClickListener != null) {
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This uses the holder's current adapter position, converted to a data index.
                    int adapterPosition = vh.getAdapterPosition();
                    // Clicks are dropped while the holder has no current adapter position.
                    if (adapterPosition == RecyclerView.NO_POSITION) return;
                    // The index is computed at click time, so later inserts and removals are
                    // reflected; clicking the header itself reports -1.
                    itemClickListener.onItemClick(view, adapterPosition - (headerLayout == null ? 0 : 1));
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        if (itemAdapter == null) {
            throw new NullPointerException("You must call implementRecyclerAdapterMethods");
        }
        // Only TYPE_HEADER with an existing header yields the header holder, and each such call
        // wraps the same headerLayout; every other case goes to the wrapped adapter.
        return (type == ViewTypes.TYPE_HEADER && headerLayout != null) ? new HeaderViewHolder(headerLayout) : itemAdapter.createItem(viewGroup, type);
    }

    public boolean hasHeader() {
        return headerLayout != null;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public boolean isClipEnabled() {
        return clipEnabled;
    }

    public void setClipEnabled(boolean clipEnabled) {
        this.clipEnabled = clipEnabled;
    }

    public void setScrollListener(HeaderScrollListener scrollListener) {
        this.scrollListener = scrollListener;
        // Called at once with zero progress; headerLayout is passed as is and is null if no header
        // has been attached yet.
        this.scrollListener.onScroll(0, 0, headerLayout);
    }

    public List<T> getData() {
        return mData;
    }

    public void setData(List<T> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void addItem(T s, int position) {
        mData.add(position, s);
        // position is a data index; with a header, inserting at data index 0 notifies adapter
        // position 1.
        notifyItemInserted(position + (headerLayout == null ? 0 : 1));
    }

    public void removeItem(T s) {
        // An item not in the list changes nothing; otherwise the index taken before removal,
        // shifted past the header, is the one notified.
        int index = mData.indexOf(s);
        if (index >= 0) {
            mData.remove(s);
            notifyItemRemoved(index + (headerLayout == null ? 0 : 1));
        }
    }

    @Override
    public int getItemCount() {
        if (itemAdapter != null) {
            // Count of wrapped items plus one slot for the header.
            return itemAdapter.getItemCount() + (headerLayout == null ? 0 : 1);
        }
        throw new NullPointerException("You must call implementRecyclerAdapterMethods");
    }

    @Override
    public int getItemViewType(int position) {
        if (itemAdapter == null) {
            throw new NullPointerException("You must call implementRecyclerAdapterMethods");
        }
        int value = ViewTypes.NORMAL;

        if (headerLayout != null && position == 0) {
            value = ViewTypes.TYPE_HEADER;
        }

        // Whenever the wrapped adapter is set, its value for the raw adapter position, header slot
        // included, is what gets returned.
        if (itemAdapter != null) {
            value = itemAdapter.getItemViewType(position);
        }

        return value;
    }

    public void setItemAdapter(WrappedItemAdapter adapter) {
        itemAdapter = adapter;
    }

    public interface HeaderScrollListener {

        /**
         * progress is at most 1, and deltaMove is the unscaled distance given to moveHeader.
         */
        public void onScroll(float progress, float deltaMove, View headerView);
    }

    static class ClipHeaderLayout extends RelativeLayout {
        private int mOffset;
        private boolean clipToBounds;

        public ClipHeaderLayout(Context context, boolean clipToBounds) {
            super(context);
            this.clipToBounds = clipToBounds;
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            if (clipToBounds) {
                // The bottom edge grows by mOffset, the rounded parallax translation.
                canvas.clipRect(new Rect(getLeft(), getTop(), getRight(), getBottom() + mOffset));
            }
            super.dispatchDraw(canvas);
        }

        public void setOffset(int offset) {
            this.mOffset = offset;
            // Invalidate so the next dispatchDraw uses the new clip.
            invalidate();
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView headerText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            // headerText is null when the wrapped view has no child with this id.
            headerText = (TextView) itemView.findViewById(R.id.header);
        }
    }

    public static class ViewTypes {
        public static final int NORMAL = 1;
        public static final int TYPE_HEADER = 2;
        public static final int TYPE_FOOTER = 3;
        public static final int TYPE_LOADING = 4;
    }

    public interface ItemClickListener {

        public void onItemClick(View view, int position);
    }

    public interface WrappedItemAdapter {
        /**
         * Data items only; the header slot is added by the outer adapter.
         */
        public int getItemCount();

        public RecyclerView.ViewHolder createItem(ViewGroup parent, int viewType);

        /**
         * position is a data index already shifted past the header.
         */
        public void bindItem(RecyclerView.ViewHolder viewHolder, int position);

        public void bindHeader(RecyclerView.ViewHolder viewHolder, int position);

        public int getItemViewType(int position);
    }
}
