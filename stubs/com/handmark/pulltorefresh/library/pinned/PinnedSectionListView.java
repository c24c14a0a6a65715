// Replacement for the pinned-section ListView: while scrolling, the section row above the first visible row
// is drawn pinned at the top of the list.
package com.handmark.pulltorefresh.library.pinned;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedSectionListView extends ListView {

    /** An adapter whose rows of some view types are section headers to pin. */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private View pinnedView;
    private int pinnedPosition = -1;

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View pinned = findPinnedView();
        if (pinned != null) {
            int save = canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            pinned.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    private View findPinnedView() {
        ListAdapter adapter = getAdapter();
        if (!(adapter instanceof PinnedSectionListAdapter) || getChildCount() == 0) {
            return null;
        }
        PinnedSectionListAdapter pinnedAdapter = (PinnedSectionListAdapter) adapter;
        int first = getFirstVisiblePosition();
        if (getChildAt(0).getTop() >= getPaddingTop()
                && pinnedAdapter.isItemViewTypePinned(pinnedAdapter.getItemViewType(first))) {
            return null;
        }
        for (int position = first; position >= 0; position--) {
            if (pinnedAdapter.isItemViewTypePinned(pinnedAdapter.getItemViewType(position))) {
                if (position != pinnedPosition || pinnedView == null) {
                    pinnedView = pinnedAdapter.getView(position, null, this);
                    int width = getWidth() - getPaddingLeft() - getPaddingRight();
                    pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
                    pinnedPosition = position;
                }
                return pinnedView;
            }
        }
        return null;
    }
}
