/*
 * Static helpers for drawing behind the status bar. setTranslucentStatus lets content extend under
 * a transparent or translucent bar, depending on API level. addStatusBarView inserts a placeholder
 * view at index 0 of a layout, sized to the status bar height and painted in the theme's
 * colorPrimaryDark so content is not covered. The resolved dark color is cached in a static field.
 */
package com.rt.market.fresh.home.view;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import lib.resource.R;

public class StatusBarUtils {
    /**
     * Zero means unresolved; a theme color that resolves to 0 is looked up again on every call.
     */
    private static int primaryDarkColor = 0;

    public static View createStatusBarView(Activity activity, int color) {
        int id = getStatusBarHeight(activity);
        // When the system dimen is not found, falls back to 24dp on API 23 and 25dp otherwise.
        if (id <= 0) {
            if (Build.VERSION.SDK_INT == 23) {
                id = lib.core.util.ByteStreamSource.getInstance().dip2px(activity.getApplicationContext(), 24.0F);
            } else {
                id = lib.core.util.ByteStreamSource.getInstance().dip2px(activity.getApplicationContext(), 25.0F);
            }
        }
        View statusBarView = new View(activity);
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, id);
        statusBarView.setLayoutParams(lp);
        statusBarView.setBackgroundColor(color);
        return statusBarView;
    }

    public static void addStatusBarView(Activity activity, ViewGroup contentLayout) {
        // Below KitKat nothing is added, matching setTranslucentStatus, which does not let content
        // under the bar there.
        boolean translucent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        if (translucent) {
            View statusBarView = StatusBarUtils.createStatusBarView(activity, StatusBarUtils.getPrimaryDarkColor(activity));
            if (statusBarView != null) {
                contentLayout.addView(statusBarView, 0);
            }
        }
    }

    public static void setTranslucentStatus(Activity activity) {
        Window window = activity.getWindow();
        // Lollipop and up: the translucent flag is cleared and the window draws its own bar
        // background in transparent, while the layout flags let content run beneath it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat only the translucent flag is available, so the system draws its own scrim
            // over the content.
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    public static int getPrimaryDarkColor(Activity activity) {
        // The first activity's theme wins; later activities get the cached color even if their
        // theme differs.
        if (primaryDarkColor == 0) {
            TypedValue colorPrimaryDark = new TypedValue();
            activity.getTheme().resolveAttribute(R.attr.colorPrimaryDark, colorPrimaryDark, true);
            primaryDarkColor = colorPrimaryDark.data;
        }
        return primaryDarkColor;
    }

    public static int getPrimaryDarkFromTheme(Activity activity) {
        // Unlike getPrimaryDarkColor this reads the platform attribute, is not cached and defaults
        // to black; recycle returns the TypedArray for reuse.
        TypedArray typedArray = activity.obtainStyledAttributes(new int[]{android.R.attr.colorPrimaryDark});
        int color = typedArray.getColor(0, Color.BLACK);
        typedArray.recycle();
        return color;
    }

    private static int getStatusBarHeight(Activity activity) {
        // A resource id of 0 means the framework dimen was not found, so 0 is returned and callers
        // fall back.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
            return activity.getResources().getDimensionPixelSize(resourceId);
        return 0;
    }
}
