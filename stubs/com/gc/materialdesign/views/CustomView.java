// Replacement for the Material Design library's CustomView: the RelativeLayout base of its widgets.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CustomView extends RelativeLayout {

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
