package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Base of the material widgets: a relative layout that remembers its colour from before it was
 * disabled and whether the last touch is still going on.
 */
public class CustomView extends RelativeLayout {

    /** The background colour to restore when the view is enabled again. */
    protected int beforeBackground;

    /** True while a touch that started on the view has not ended. */
    public boolean isLastTouch = false;

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
