// Replacement for the Material Design library's CustomView: the RelativeLayout base of its widgets (greyed while disabled).
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CustomView extends RelativeLayout {

    /** The background color to restore when the widget is enabled again. */
    protected int beforeBackground;
    /** True while a touch on the widget is going on. */
    public boolean isLastTouch = false;

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setBackgroundColor(enabled ? beforeBackground : Color.parseColor("#E2E2E2"));
        invalidate();
    }
}
