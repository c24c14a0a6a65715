package com.calmebex.market.search.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The quick-filter panel of the search list: a FilterView opened on one filter of the sort bar.
 */
public class ShortcutView extends FilterView {

    public ShortcutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ShortcutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShortcutView(Context context) {
        this(context, null, 0);
    }

    /**
     * Forgets the filter shown, so the next showFilter builds its page anew (after a new search).
     */
    public void clearData() {
        currentFilter = null;
    }
}
