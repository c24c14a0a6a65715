/*
 * Adds access to the navigation bar's left view, which subclasses use as the back button.
 */
package com.calmebex.market.common.oldBase;

import android.widget.TextView;

/**
 * 带有返回的Activity, 会有一个返回按钮
 */
public class CalmebexActivityWithBack extends CalmebexActivity {
    /**
     * 返回按钮
     */
    protected TextView getLeftButton() {
        return getNavigationBar2().getLeftView();
    }
}
