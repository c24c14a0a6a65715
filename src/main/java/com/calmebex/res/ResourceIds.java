/*
 * Holder of constants copied from com.calmebex.resources.R, grouped into nested classes for ids,
 * layouts, strings and drawables so that code reads them through this class.
 */
package com.calmebex.res;

import com.calmebex.resources.R;

/**
 * The widgets' resource ids under the names their code reads them by.
 */
public final class ResourceIds {

    /**
     * Private, so the holder is never instantiated; it has only static members.
     */
    private ResourceIds() {
    }

    public static final class Id {
        public static final int hint = R.id.hint;
        public static final int progress = R.id.progress;
        public static final int rl_no_more_layout = R.id.rl_no_more_layout;
        public static final int rtfn_listview = R.id.rtfn_listview;
        public static final int rtfn_scrollview = R.id.rtfn_scrollview;
    }

    /**
     * Differs from Id only by case, and the two classes hold different ids, so code must use the
     * one that declares the field it needs.
     */
    public static final class id {
        public static final int rtfn_pullscrollview = R.id.rtfn_pullscrollview;
        public static final int rtfn_recylerview = R.id.rtfn_recylerview;
    }

    public static final class Layout {
        public static final int rtfn_load_more = R.layout.rtfn_load_more;
    }

    public static final class Strings {
        public static final int rtfn_try_to_load_more = R.string.rtfn_try_to_load_more;
    }

    public static final class Drawable {
        public static final int rtfn_default_indicator_arrow = R.drawable.rtfn_default_indicator_arrow;
    }
}
