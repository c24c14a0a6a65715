/*
 * A TextView that hands itself, its attributes and its default style to AutoFitTextHelper once
 * built. The shorter constructors chain into the three-argument one.
 */
package com.calmebex.market.shopcart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text shrinks to fit its width, through AutoFitTextHelper.
 */
public class AutofitTextView extends TextView {

    public AutofitTextView(Context context) {
        this(context, null);
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutofitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // This runs after super so the helper gets a fully constructed view.
        AutoFitTextHelper.create(this, attrs, defStyle);
    }
}
