/*
 * Paints a span's text on a filled rounded rectangle, reserving the text's width under the passed
 * paint through getSize. draw fills the box with the passed paint set to bgColor, then sets that
 * same paint to textColor and a fixed size and centers the text in the box both horizontally and
 * vertically.
 */
package com.rt.market.fresh.common.view.price;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import lib.core.util.AppContext;
import lib.core.util.ByteStreamSource;

public class RoundBgSpan extends ReplacementSpan {
    private Context mContext;
    private int textColor = 0xffffffff;
    private int bgColor = 0xffff0000;
    private float corner = 0.0f;
    private static final int textSize = ByteStreamSource.getInstance().dpToPx(AppContext.getApplicationContext(),10);
    private float rectPadding = 6f;
    /**
     * Inset of the filled box from each edge of the span's area.
     */
    private static final int padding = ByteStreamSource.getInstance().dpToPx(AppContext.getApplicationContext(),0.5f);

    public RoundBgSpan(Context context, int bgColor, int textColor, float corner) {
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
        RectF rectF = new RectF(x+padding, top+padding, x + mSize - padding, bottom - padding);
        // The passed paint itself is recolored, so the fill uses whatever style the paint arrives
        // with, and the text drawn after it keeps the new color and size.
        paint.setColor(bgColor);
        canvas.drawRoundRect(rectF, corner, corner, paint); // 画圆角矩形，第一个参数为图形显示区域，第二个参数和第三个参数分别是水平圆角半径和垂直圆角半径。
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float offy = top + ((fm.descent - fm.ascent + (bottom-top)) / 2) - fm.descent; // 计算y方向的偏移量，让字符串能够在竖直方向居中显示
        // Measured after the size change, unlike mSize, so the text starts half the difference
        // between the reserved and drawn widths to the right of x.
        float measureStr=MeasureText(paint, text, start, end);
        canvas.drawText(text, start, end, x + (mSize - measureStr) / 2, offy, paint); // 居中绘制字符串
    }

    private float MeasureText(Paint paint, CharSequence text, int start,
                               int end) {
        return  paint.measureText(text, start, end);
    }
}
