/*
 * Adds fades to an ExpandableListView's group open and close. setAdapter keeps the adapter only
 * when it is an AnimatedExpandableListAdapter. expandGroupWithAnimation marks the group in that
 * adapter, and the adapter's final getChildView fades in each row it builds for the marked group
 * until the group's last row clears the mark. collapseGroupWithAnimation clears the mark, fades
 * out every visible child row of the group, and closes the group one DURATION later, or at once
 * when none of its rows is on screen.
 */
package com.calmebex.market.search.view.expandable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An expandable list whose groups open and close with a short fade of their rows. Its adapter
 * extends AnimatedExpandableListAdapter and gives the rows through getRealChildView and
 * getRealChildrenCount.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    /**
     * Length in milliseconds of both fades and of the delay before a faded group closes.
     */
    private static final long DURATION = 200;

    private AnimatedExpandableListAdapter adapter;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Any other adapter type leaves this null, so the animated methods become a plain expand
        // or collapse with no marks.
        this.adapter = adapter instanceof AnimatedExpandableListAdapter ? (AnimatedExpandableListAdapter) adapter : null;
    }

    /**
     * Opens the group; its rows fade in as they are shown.
     */
    public boolean expandGroupWithAnimation(int groupPosition) {
        if (adapter != null) {
            // The mark is set before expandGroup, so the getChildView calls caused by the expand
            // already see it.
            adapter.animatedGroup = groupPosition;
        }
        return expandGroup(groupPosition);
    }

    /**
     * Fades the group's visible rows out, then closes the group.
     */
    public boolean collapseGroupWithAnimation(final int groupPosition) {
        // The mark is cleared only when it belongs to this group, so a pending fade-in of another
        // group is kept.
        if (adapter != null && adapter.animatedGroup == groupPosition) {
            adapter.animatedGroup = -1;
        }
        boolean fading = false;
        for (int i = 0; i < getChildCount(); i++) {
            // getChildAt(i) is the row at flat position first-visible + i; its packed position
            // tells whether it is a child row and which group it belongs to.
            long packed = getExpandableListPosition(getFirstVisiblePosition() + i);
            if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD
                    && getPackedPositionGroup(packed) == groupPosition) {
                AlphaAnimation fade = new AlphaAnimation(1f, 0f);
                fade.setDuration(DURATION);
                getChildAt(i).startAnimation(fade);
                fading = true;
            }
        }
        // With nothing on screen to fade, the group closes at once and the result is
        // collapseGroup's own.
        if (!fading) {
            return collapseGroup(groupPosition);
        }
        // The close waits until the fades have ended, and the method returns true before the group
        // is actually closed.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                collapseGroup(groupPosition);
            }
        }, DURATION);
        return true;
    }

    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        /** The group whose rows fade in when they are shown next, or -1. */
        private int animatedGroup = -1;

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                              View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                       View convertView, ViewGroup parent) {
            View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            if (groupPosition == animatedGroup) {
                AlphaAnimation fade = new AlphaAnimation(0f, 1f);
                fade.setDuration(DURATION);
                view.startAnimation(fade);
                if (isLastChild) {
                    // The last row ends the fade-in, so later rebinding of this group's rows shows
                    // them without fading; until then the mark stays, unless a collapse of this
                    // group or another expand replaces it.
                    animatedGroup = -1;
                }
            }
            return view;
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            // Being final, this keeps the list's row count tied to getRealChildrenCount.
            return getRealChildrenCount(groupPosition);
        }
    }
}
