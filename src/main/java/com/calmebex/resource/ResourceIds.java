/*
 * Constants copied from R for the FNRadioGroup styleable: its attribute array and the index of
 * each attribute in it.
 */
package com.calmebex.resource;

import com.calmebex.resources.R;

/**
 * The radio group's styleable under the names its code reads it by.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class FNRadioGroupStyleable {
        /**
         * The attribute array passed to obtainStyledAttributes; the int constants below are
         * indexes into the TypedArray that call returns, following this array's order.
         */
        public static final int[] rtfn_FNRadioGroup = R.styleable.rtfn_FNRadioGroup;
        public static final int rtfn_FNRadioGroup_rtfn_checkedButton = R.styleable.rtfn_FNRadioGroup_rtfn_checkedButton;
        public static final int rtfn_FNRadioGroup_rtfn_childMarginLeft = R.styleable.rtfn_FNRadioGroup_rtfn_childMarginLeft;
        public static final int rtfn_FNRadioGroup_rtfn_childMarginRight = R.styleable.rtfn_FNRadioGroup_rtfn_childMarginRight;
        public static final int rtfn_FNRadioGroup_rtfn_childMarginTop = R.styleable.rtfn_FNRadioGroup_rtfn_childMarginTop;
        public static final int rtfn_FNRadioGroup_rtfn_childMarginBottom = R.styleable.rtfn_FNRadioGroup_rtfn_childMarginBottom;
    }
}
