// Replacement for the loop picker view: a column of text items with the selected one in the middle; dragging
// moves the selection a row at a time (wrapping round unless setNotLoop was called) and, when the finger lifts,
// the listener is told the selected index.
package com.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends View {

    private static final int VISIBLE_ITEMS = 7;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private List<String> items = new ArrayList<String>();
    private boolean loop = true;
    private int selectedItem;
    private OnItemSelectedListener listener;
    private float lastY;
    private float dragOffset;

    public LoopView(Context context) {
        super(context);
        init();
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(Color.BLACK);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
        setTextSize(16f);
    }

    public void setItems(List<String> items) {
        this.items = items == null ? new ArrayList<String>() : items;
        if (selectedItem >= this.items.size()) {
            selectedItem = 0;
        }
        invalidate();
    }

    /** Text size in sp. */
    public void setTextSize(float size) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        textPaint.setTextSize(px);
        centerPaint.setTextSize(px);
        invalidate();
    }

    /** Stops the items from wrapping round at the ends. */
    public void setNotLoop() {
        loop = false;
    }

    public void setInitPosition(int position) {
        setCurrentItem(position);
    }

    public void setCurrentItem(int position) {
        if (position >= 0 && position < items.size()) {
            selectedItem = position;
            invalidate();
        }
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private int rowHeight() {
        return Math.max(1, getHeight() / VISIBLE_ITEMS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) (VISIBLE_ITEMS * textPaint.getTextSize() * 2f);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = items.size();
        if (count == 0) {
            return;
        }
        int row = rowHeight();
        float centerY = getHeight() / 2f;
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = selectedItem + i;
            if (loop) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            Paint paint = i == 0 ? centerPaint : textPaint;
            float baseline = centerY + i * row + dragOffset - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(items.get(index), getWidth() / 2f, baseline, paint);
        }
        canvas.drawLine(0, centerY - row / 2f, getWidth(), centerY - row / 2f, linePaint);
        canvas.drawLine(0, centerY + row / 2f, getWidth(), centerY + row / 2f, linePaint);
    }

    /**
     * The selection moves only while the finger drags and stops when it lifts, with no fling or
     * settling animation, unlike the LoopView library, which keeps scrolling after a fling before
     * it reports the selected item.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = items.size();
        if (count == 0) {
            return false;
        }
        int row = rowHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragOffset = 0;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                while (dragOffset > row / 2f && (loop || selectedItem > 0)) {
                    dragOffset -= row;
                    selectedItem = (selectedItem - 1 + count) % count;
                }
                while (dragOffset < -row / 2f && (loop || selectedItem < count - 1)) {
                    dragOffset += row;
                    selectedItem = (selectedItem + 1) % count;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragOffset = 0;
                invalidate();
                if (listener != null) {
                    listener.onItemSelected(selectedItem);
                }
                return true;
            default:
                return true;
        }
    }
}
