/*
 * Subclasses WheelView with only the XML-inflation constructor, adding no behaviour of its own.
 */
package com.calmebex.market.unused.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.wheelview.WheelView;

public class WheelViewInScrollView extends WheelView {
    public WheelViewInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
