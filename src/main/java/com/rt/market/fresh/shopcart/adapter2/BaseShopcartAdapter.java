/*
 * Base for the shopping-cart list rows. It keeps the Context each row class passes in and the
 * view-type ids that their getViewType methods return. It also offers a helper that re-wraps a
 * TextView's text to the view's measured width.
 */
package com.rt.market.fresh.shopcart.adapter2;

import android.content.Context;
import android.graphics.Paint;
import android.widget.TextView;

import lib.core.recycler.RecyclerItem;

public abstract class BaseShopcartAdapter extends RecyclerItem {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_LINE = 2;
    public static final int TYPE_PRODUCT = 3;
    public static final int TYPE_CAMP = 4;
    public static final int TYPE_GIFT = 5;
    public static final int TYPE_SPACER = 6;
    public static final int TYPE_LOSE_TITLE = 7;
    public static final int TYPE_LOSE_BUTTON = 8;
    public static final int TYPE_EMPTY = 9;
    public static final int TYPE_EMPTY_FILL = 10;
    public static final int TYPE_FREIGHT = 11;
    public static final int TYPE_FOOTER = 12;
    public static final int TYPE_LINE_FILL = 13;
    public static final int TYPE_BIG_DATA = 14;
    public Context  mContext;

    public BaseShopcartAdapter(Context context) {
        mContext = context;
    }

    /**
     * 按控件可用宽度给文字插入换行
     */
    protected String wrapText(TextView tv) {
        String str = tv.getText().toString();
        Paint tp = tv.getPaint();
        // Available width is the view width minus left and right padding. Before layout getWidth()
        // is 0, so every character with a positive width then ends up on a line of its own.
        float width = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();
        // Carriage returns are dropped and the text is handled one source line at a time; a line
        // that fits the width is copied whole.
        String[] strs = str.replaceAll("\r", "").split("\n");
        StringBuilder result = new StringBuilder();
        for (String string : strs) {
            if (tp.measureText(string) <= width) {
                result.append(string);
            } else {
                float len = 0;
                // Widths are summed one character at a time. Example: width 100 and 30-pixel chars
                // give 30, 60, 90, then 120 on the fourth, which emits a newline, steps i back and
                // resets len so that char is measured again as the first of the next line.
                for (int i = 0; i != string.length(); ++i) {
                    char c = string.charAt(i);
                    len += tp.measureText(String.valueOf(c));
                    // A char that starts the output or follows a newline is always appended, so
                    // even a single char wider than the whole width moves the loop forward instead
                    // of breaking forever.
                    if (len <= width || result.length() == 0
                            || result.charAt(result.length() - 1) == '\n') {
                        result.append(c);
                    } else {
                        result.append("\n");
                        i--;
                        len = 0;
                    }
                }
            }
            // Every source line is closed with a newline. The last one is removed unless the input
            // itself ended with one, so an empty input returns an empty string.
            result.append("\n");
        }
        if (!str.endsWith("\n")) {
            result.deleteCharAt(result.length() - 1);
        }
        return result.toString();
    }

}
