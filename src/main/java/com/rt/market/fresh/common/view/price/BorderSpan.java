/*
 * Draws a span's text inside a rounded outline, as a ReplacementSpan whose reserved width is the
 * text width under the paint Android passes in. getSize and draw both measure through MeasureText,
 * so the outline spans the same width the layout reserved. draw then recolors and resizes the
 * passed paint to a fixed size before centering the text in that box.
 */
package com.rt.market.fresh.common.view.price;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import lib.core.util.AppContext;
import lib.core.util.ByteStreamSource;

public class BorderSpan extends ReplacementSpan {
    private Context mContext;
    private int textColor = 0xffffffff;
    private int bgColor = 0xffff0000;
    private float corner = 0.0f;
    /**
     * Computed once when the class loads and shared by every instance; draw always uses this size
     * for the text, whatever size the line uses, so the drawn glyphs can be narrower or wider than
     * the reserved width and are centered by the difference.
     */
    private static final int textSize = ByteStreamSource.getInstance().dpToPx(AppContext.getApplicationContext(),10);
    /**
     * Used both as the inset of the outline from each edge of the box and as the outline's stroke
     * width.
     */
    private static final int borderWidth = ByteStreamSource.getInstance().dpToPx(AppContext.getApplicationContext(),0.5f);

    public BorderSpan(Context context, int bgColor, int textColor, float corner) {
        super();
        mContext = context;
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.corner = corner;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        return Math.round(MeasureText(paint, text, start, end));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        float mSize = MeasureText(paint, text, start, end);
        RectF rectF = new RectF(x+borderWidth, top+borderWidth, x + mSize - borderWidth, bottom - borderWidth);
        // The copy takes the stroke style and outline color, so those settings do not reach the
        // passed paint that draws the text below.
        Paint paint2=new Paint(paint);
        paint2.setColor(bgColor);
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setStrokeWidth(borderWidth);
        canvas.drawRoundRect(rectF, corner, corner, paint2); // 画圆角矩形，第一个参数为图形显示区域，第二个参数和第三个参数分别是水平圆角半径和垂直圆角半径。
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        String arealText = text.subSequence(start, end).toString();
        float measureStr;
        if (arealText.trim().length() == 1){ //单个字符时按一个汉字的宽度居中
            measureStr = MeasureText(paint, "标", 0, 1);
        }else {
            measureStr = MeasureText(paint, text, start, end);
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        // With top 0, bottom 40, ascent -10 and descent 3, offy is (13 + 40) / 2 - 3 = 23.5, so
        // the glyphs run from 13.5 to 26.5, centered on 20.
        float offy = top + ((fm.descent - fm.ascent + (bottom-top)) / 2) - fm.descent; // 计算y方向的偏移量，让字符串能够在竖直方向居中显示
        // mSize was measured before the text size changed, so with mSize 60 and measureStr 40 the
        // text starts 10 pixels right of x.
        canvas.drawText(text, start, end, x + (mSize - measureStr) / 2, offy, paint); // 居中绘制字符串
    }

    private int countNonSpaceChars(String str) {
        int ret = 0;
        // Only the plain space is skipped; tabs and other whitespace are counted.
        for (int i = str.length() - 1; i >= 0; --i) {
            if (str.charAt(i) != ' ') ++ret;
        }
        return ret;
    }

    private String trimTrailingSpaces(String str) {
        // Walks back past plain spaces from the end; for "ab  " l stops at 1 and "ab" is returned.
        int l = str.length() - 1;
        while (l >= 0 && str.charAt(l) == ' ') --l;
        // a string of spaces only is returned unchanged
        if (l < 0) l = str.length() - 1;
        return str.substring(0, l + 1);
    }

    private float MeasureText(Paint paint, CharSequence text, int start,
                               int end) {
        // OR-ing the four values gives a negative result when any one is negative, since each then
        // sets the sign bit; start 2 and end 1 make end - start -1, and the width is 0.
        int count = start | end | end - start | text.length() - end;
        // invalid range
        if (count < 0) {
            return 0;
        }

        return paint.measureText(text, start, end);
    }
}
