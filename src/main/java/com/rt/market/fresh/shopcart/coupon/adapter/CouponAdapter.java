/*
 * Base type for the rows of a coupon list, built on the RecyclerItem rows of the lib.core.recycler
 * package. Subclasses inflate and bind their own view holders and report one of the TYPE_ codes as
 * their view type. They share the Context given at construction, and they share wrapText, which
 * reflows a TextView's current text into explicit lines by measured width.
 */
package com.rt.market.fresh.shopcart.coupon.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.widget.TextView;

import lib.core.recycler.RecyclerItem;

public abstract class CouponAdapter extends RecyclerItem {
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_NORMAL = 2;
    public static final int TYPE_GIFT = 3;
    public static final int TYPE_SPLIT = 4;

    public Context mContext;

    public CouponAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Does nothing by default. The gift and normal subclasses override it and treat the argument
     * as a new coupon status.
     */
    public void update(int position) {

    }

    /**
     * Needs the view to have been laid out, since it reads the real width minus padding. Returns
     * the text with a "\n" wherever the next character would overflow. Example: width 100 and
     * 40-pixel characters turn "abc" into "ab\nc".
     */
    protected String wrapText(TextView textView) {
        String oldText = textView.getText().toString();
        Paint textPaint = textView.getPaint();
        float contentWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();

        // 折行
        String newText = oldText.replaceAll("\r", "");
        String[] lines = newText.split("\n");
        StringBuilder builder = new StringBuilder();
        float lineWidth;
        char ch;
        for (String line : lines) {
            if (textPaint.measureText(line) <= contentWidth) {
                builder.append(line);
            } else {
                lineWidth = 0F;
                for (int i = 0; i != line.length(); ++i) {
                    ch = line.charAt(i);
                    float charWidth = textPaint.measureText(String.valueOf(ch));
                    lineWidth += charWidth;
                    // A first character wider than the whole line is still appended, so the loop
                    // always moves forward.
                    if (lineWidth <= contentWidth || lineWidth == charWidth) {
                        builder.append(ch);
                    } else {
                        builder.append("\n");
                        // Steps back so that the character which overflowed is measured again at
                        // the start of the new line.
                        --i;
                        lineWidth = 0F;
                    }
                }
            }
            builder.append("\n");
        }
        // Each line got a trailing "\n"; the last one is dropped unless the source text ended with
        // one. Empty text comes back empty.
        if (!oldText.endsWith("\n")) {
            builder.deleteCharAt(builder.length() - 1);
        }

        return builder.toString();
    }
}
