/*
 * Draws a column of letters centred vertically and reports the letter under the finger on press
 * and drag. onMeasure sizes the view from the text size and computes baseY, the column's top
 * offset. onDraw and onTouchEvent share baseY to place the rows and to map a touch back to a row.
 * setLetters must be called before measuring, since onMeasure and onTouchEvent read the list's
 * size.
 */
package com.calmebex.market.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calmebex.market.R;
import com.calmebex.market.utils.Utils;

import java.util.List;

public class QuickIndexView extends View {
    public List<String> letters;
    private int textSize = 12;
    /**
     * Starts in dp as textSize + 4, i.e. 16, and init converts it to pixels together with
     * textSize.
     */
    private int itemHeight = textSize + 4;
    private int baseY;
    private LetterChangeListener letterListener;

    private Paint mPaint;

    public QuickIndexView(Context context) {
        super(context);
        init();
    }

    public QuickIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QuickIndexView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setLetters(List<String> l) {
        letters = l;
    }

    private void init() {
        textSize = Utils.dip2px(getContext(), textSize);
        itemHeight = Utils.dip2px(getContext(), itemHeight);

        mPaint = new Paint();
        mPaint.setColor(getResources().getColor(R.color.rtfn_blue_0066cc));
        mPaint.setTextSize(textSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (letters == null || letters.size() <= 0)
            return;

        for (int i = 0; i < letters.size(); i++) {
            // Row i's baseline is baseY + itemHeight*(i+1), e.g. itemHeight 16 and baseY 10 put
            // the first letter at 26. The x position is the view's centre, matching the CENTER
            // alignment.
            canvas.drawText(letters.get(i), getMeasuredWidth() / 2, itemHeight + itemHeight * i + baseY, mPaint);
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Natural width is textSize plus 4 dp and natural height is 100 px. EXACTLY keeps the
        // spec, AT_MOST takes the smaller value, and UNSPECIFIED takes the natural size.
        int width = textSize + Utils.dip2px(getContext(), 4.0f);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            ;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            widthSize = Math.min(width, widthSize);
        } else {
            widthSize = width;
        }

        int height = 100;
        if (heightMode == MeasureSpec.EXACTLY) {
            ;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            heightSize = Math.min(height, heightSize);
        } else {
            heightSize = height;
        }

        setMeasuredDimension(widthSize, heightSize);

        // 字母列表垂直居中的起始偏移
        baseY = (getMeasuredHeight()) / 2 - (itemHeight * letters.size()) / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getY();
        // Inverse of the drawing offset: with baseY 10 and itemHeight 16, y 45 gives (45-10)/16 =
        // 2. Indexes past either end clamp to the first or last letter.
        int index = (y - baseY) / itemHeight;

        if (index >= letters.size()) {
            index = letters.size() - 1;
        } else if (index < 0) {
            index = 0;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            if (null != letterListener && !letters.isEmpty()) {
                letterListener.onLetterChanged(letters.get(index));
            }
        }

        // Returning true keeps the rest of the gesture coming here, so ACTION_MOVE events arrive
        // and the letter updates while dragging.
        return true;
    }

    public void setOnTouchLetterChangedListener(LetterChangeListener listener) {
        this.letterListener = listener;
    }

    public interface LetterChangeListener {
        public void onLetterChanged(String s);
    }
}
