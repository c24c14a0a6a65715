/*
 * Draws the letters as a centred column of fixed-height rows and turns the y of a touch into a row
 * index. onMeasure computes baseY, the top of the column, which onDraw and onTouchEvent both use.
 * Setting the letters or the height therefore requests a new layout before the next draw.
 */
package com.rt.market.fresh.address.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * Vertical letter index of the city list: touching or sliding over it tells the listener the
 * index of the letter under the finger.
 */
public class QuickIndexView extends View {
    private List<String> letters;
    private int itemHeight;
    /**
     * 0 means no fixed height, and the view is then exactly as tall as its letters.
     */
    private int fixedHeight;
    private int baseY;
    private TouchLetterChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public QuickIndexView(Context context) {
        this(context, null);
    }

    public QuickIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
    }

    public void setLetters(List<String> letters) {
        this.letters = letters;
        requestLayout();
        invalidate();
    }

    /** The height the index may take; the letters are centred in it. */
    public void setHeight(int height) {
        this.fixedHeight = height;
        requestLayout();
    }

    public void setOnTouchLetterChangedListener(TouchLetterChangedListener listener) {
        this.listener = listener;
    }

    private int count() {
        return letters == null ? 0 : letters.size();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Two text sizes wide: 12 sp at a density of 2 and font scale 1 is 24 px of text, so the
        // view is 48 px wide.
        int width = (int) paint.getTextSize() * 2;
        int height = fixedHeight > 0 ? fixedHeight : itemHeight * count();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
        // Centres the column: a 400 px view with 10 letters of 32 px leaves (400 - 320) / 2 = 40
        // px above it. Letters taller than the view make baseY negative, and the top letters are
        // cut off.
        baseY = (getMeasuredHeight() - itemHeight * count()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < count(); i++) {
            // The y is the text baseline, so each letter sits at the bottom of its row; the first
            // one is at baseY + itemHeight.
            canvas.drawText(letters.get(i), getWidth() / 2, baseY + itemHeight * (i + 1), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) {
            return false;
        }
        // Example: with baseY 40 and itemHeight 32, a touch at y 110 gives (110 - 40) / 32 = 2,
        // the third letter.
        int index = ((int) event.getY() - baseY) / itemHeight;
        // Touches above or below the column, and slides past its ends, map to the first or last
        // letter.
        index = Math.max(0, Math.min(count() - 1, index));
        int action = event.getAction();
        // UP and CANCEL report nothing, so the listener is never told that the touch ended.
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) && listener != null) {
            listener.onLetterChanged(index);
        }
        // Returning true keeps the MOVE events of the gesture coming to this view.
        return true;
    }

    public interface TouchLetterChangedListener {
        void onLetterChanged(int position);
    }
}
