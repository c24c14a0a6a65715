package com.calmebex.market.account.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A linear layout manager that measures its items, so a RecyclerView nested in a list row with
 * wrap_content takes the size of its items. extraLayoutSpace pixels are laid out beyond the
 * visible area.
 */
public class MeasureItemLinearLayoutManager extends LinearLayoutManager {

    private final int extraLayoutSpace;

    public MeasureItemLinearLayoutManager(Context context, int orientation, boolean reverseLayout,
                                          int extraLayoutSpace) {
        super(context, orientation, reverseLayout);
        this.extraLayoutSpace = extraLayoutSpace;
        setAutoMeasureEnabled(true);
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        if (extraLayoutSpace > 0) {
            return extraLayoutSpace;
        }
        return super.getExtraLayoutSpace(state);
    }
}
