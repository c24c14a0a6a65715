/*
 * Walks the activity's view tree depth-first from the decor view and returns true as soon as any
 * MMEmoticonsKeyBoard has its panel shown; a null activity or window gives false.
 */
package com.calmebex.moumou.main.chat.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Tells whether an emoji or more panel of a chat input bar is open on a screen.
 */
public final class EmoticonPanelHelper {

    private EmoticonPanelHelper() {
    }

    public static boolean isPanelVisible(Activity activity) {
        return activity != null && activity.getWindow() != null
                && isPanelVisible(activity.getWindow().getDecorView());
    }

    private static boolean isPanelVisible(View view) {
        // A keyboard's own children are not searched, so a bar nested inside another bar is never
        // seen.
        if (view instanceof MMEmoticonsKeyBoard) {
            return ((MMEmoticonsKeyBoard) view).isPanelShown();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (isPanelVisible(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
