package com.calmebex.resources;

/**
 * The switch's resource ids under the names its code reads them by.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class Drawable {
        public static final int rtfn_background_checkbox = R.drawable.rtfn_background_checkbox;
        public static final int rtfn_background_switch_ball_uncheck = R.drawable.rtfn_background_switch_ball_uncheck;
        public static final int rtfn_background_transparent = R.drawable.rtfn_background_transparent;
    }

    public static final class Id {
        public static final int shape_bacground = R.id.shape_bacground;
    }
}
