package com.calmebex.market.utils;

import android.widget.TextView;

/**
 * Text style helpers for price and count labels.
 */
public class FontUtils {

    /** Draws the view's text in bold (fake bold, so any font works). */
    public static void setBoldText(TextView textView) {
        textView.getPaint().setFakeBoldText(true);
    }
}
