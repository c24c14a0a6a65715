package com.rt.market.fresh.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The search input of the result list's title bar.
 */
public class SearchEditText extends EditText {

    public SearchEditText(Context context) {
        super(context);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
