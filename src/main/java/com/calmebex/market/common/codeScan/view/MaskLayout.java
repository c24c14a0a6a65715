/*
 * Frame layout that centres a square scan window. onMeasure pads the sides so the content area is
 * square. onDraw draws white corner marks, clears the inside of the frame, and outlines it with a
 * dark line and a faint white line. The paints are built in onAttachedToWindow, so drawing relies
 * on attach happening before the first onDraw.
 */
package com.calmebex.market.common.codeScan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.gc.materialdesign.utils.Utils;

/**
 * 用处：自定义有透明视图的遮罩层
 */
public class MaskLayout extends FrameLayout {

    private int     spaceWidth;
    private int     thinLineWidth;
    private int     boldLineWidth;
    private int     angleSize;

    private int     paddingLeft;
    private int     paddingRight;
    private int     paddingTop;
    private int     size;

    private Paint   clearPaint;
    private Paint   thinLinePaint;
    private Paint   boldLinePaint;
    private Paint   spacePaint;

    public MaskLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskLayout(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        // Widths are converted to pixels here because the paints created below take their stroke
        // widths from them.
        spaceWidth = Utils.dpToPx(1, this.getResources());
        thinLineWidth = Utils.dpToPx(1, this.getResources());
        boldLineWidth = Utils.dpToPx(2, this.getResources());
        clearPaint = new Paint();
        // CLEAR mode erases the pixels it covers instead of painting a colour, so the area drawn
        // with this paint becomes transparent on the canvas.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clearPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        clearPaint.setStrokeWidth(1);
        clearPaint.setColor(Color.TRANSPARENT);

        thinLinePaint = new Paint();
        thinLinePaint.setStrokeWidth(thinLineWidth);
        thinLinePaint.setStyle(Paint.Style.STROKE);
        thinLinePaint.setColor(0x33FFFFFF);

        boldLinePaint = new Paint();
        boldLinePaint.setStrokeWidth(boldLineWidth);
        boldLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        boldLinePaint.setColor(Color.WHITE);

        spacePaint = new Paint();
        spacePaint.setStrokeWidth(spaceWidth);
        spacePaint.setStyle(Paint.Style.STROKE);
        spacePaint.setColor(0x66000000);
        super.onAttachedToWindow();
    }

    /**
     * Padding makes the content area a square as tall as the view minus the frame width. At
     * density 3, a 1080x600 view gets padding 12 and paddingH 240, so left and right padding are
     * 252, leaving a 576x576 content area.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        spaceWidth = Utils.dpToPx(1, this.getResources());
        thinLineWidth = Utils.dpToPx(1, this.getResources());
        boldLineWidth = Utils.dpToPx(2, this.getResources());

        angleSize = Utils.dpToPx(23, this.getResources());
        int padding = spaceWidth+thinLineWidth+boldLineWidth;
        int paddingH = (MeasureSpec.getSize(widthMeasureSpec) - MeasureSpec.getSize(heightMeasureSpec)) / 2;
        this.setPadding(paddingH+padding, padding, paddingH+padding, padding);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // size is the square's side, derived from the padding set in onMeasure, and the frame
        // extends past the content by the three line widths on every side. With the example above,
        // left=240, right=840, top=0 and bottom=600.
        int width = canvas.getWidth();
        canvas.getHeight();

        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
        paddingTop = getPaddingTop();
        size = width - paddingLeft - paddingRight;

        int left = paddingLeft-thinLineWidth-spaceWidth-boldLineWidth;
        int right = paddingLeft+size+thinLineWidth+spaceWidth+boldLineWidth;
        int top = paddingTop-thinLineWidth-spaceWidth-boldLineWidth;
        int bottom = paddingTop+size+thinLineWidth+spaceWidth+boldLineWidth;
        // 四个角
        canvas.drawRect(left, top, left+angleSize, top+angleSize, boldLinePaint);
        canvas.drawRect(right-angleSize, top, right, top+angleSize, boldLinePaint);
        canvas.drawRect(left, bottom-angleSize, left+angleSize, bottom, boldLinePaint);
        canvas.drawRect(right-angleSize, bottom-angleSize, right, bottom, boldLinePaint);

        // Drawn after the corners: clearing the frame's inside, inset by the bold width, turns
        // each filled corner square into an L shape boldLineWidth thick.
        canvas.drawRect(left+boldLineWidth, top+boldLineWidth, right-boldLineWidth, bottom-boldLineWidth, clearPaint);
        // The dark outline and then the faint white line sit just inside the bold edges, with the
        // white line inset by a further spaceWidth.
        canvas.drawRect(left+boldLineWidth, top+boldLineWidth, right-boldLineWidth, bottom-boldLineWidth, spacePaint);
        canvas.drawRect(left+boldLineWidth+spaceWidth, top+boldLineWidth+spaceWidth, right-boldLineWidth-spaceWidth, bottom-boldLineWidth-spaceWidth, thinLinePaint);
    }
}
