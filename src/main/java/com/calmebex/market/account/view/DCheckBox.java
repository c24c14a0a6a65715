/*
 * A CheckBox that adds no behavior; each constructor passes its arguments straight to the matching
 * CheckBox constructor.
 */
package com.calmebex.market.account.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class DCheckBox extends CheckBox {
    public DCheckBox(Context context) {
        super(context);
    }

    public DCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The superclass constructor with four arguments exists only from API level 21 onward.
     */
    @TargetApi(21)
    public DCheckBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
