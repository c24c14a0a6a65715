/*
 * Adds access to the navigation bar's default right text and image views, both read from the same
 * bar as the back button.
 */
package com.calmebex.market.common.oldBase;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 带有添加按钮
 */
public class CalmebexActivityWithCreate extends CalmebexActivityWithBack {
    /**
     * 右边添加栏
     */
    protected TextView getRightTextButton() {
        return getNavigationBar2().getTvRightDefault();
    }

    protected ImageView getRightImageButton() {
        return getNavigationBar2().getIvRightDefault();
    }
}
