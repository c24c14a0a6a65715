package com.gc.materialdesign.utils;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Unit conversion of the material widgets.
 */
public class Utils {

    private Utils() {
    }

    /** Pixels for a length in dp, rounded to the nearest pixel. */
    public static int dpToPx(float dp, Resources resources) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
    }
}
