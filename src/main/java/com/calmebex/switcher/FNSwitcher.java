package com.calmebex.switcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/** The on/off switch of the settings screens (checked state and its change listener). */
public class FNSwitcher extends Switch {

    public FNSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
