/*
 * Converts lengths in dp to pixels by the display density of the given context; the other names
 * run the same conversion.
 */
package lib.core.util;

import android.content.Context;

/**
 * Pixels for lengths in dp.
 */
public class DensityUtil {

    private static final DensityUtil INSTANCE = new DensityUtil();

    private DensityUtil() {
    }

    public static DensityUtil getInstance() {
        return INSTANCE;
    }

    /** Rounded to the nearest pixel. */
    public int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5
        // gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
