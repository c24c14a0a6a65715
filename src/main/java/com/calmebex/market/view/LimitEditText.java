package com.calmebex.market.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An input field with a clear button whose length limit is the layout's android:maxLength (the
 * bank name of an invoice).
 */
public class LimitEditText extends ClearEditText {

    public LimitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
