package com.calmebex.market.search.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calmebex.market.utils.Utils;

import java.util.List;

/**
 * The letter index beside the brand list. Its first entry ("↑") goes back to the top of the list;
 * the others are the letters. While a finger is on it the touched letter shows in the text view set
 * with setTextView, and the listener gets the letter's index in the list of letters.
 */
public class SideBar extends View {

    private static final String TOP = "\u2191";

    private List<String> letters;
    private OnLetterChangeListener listener;
    private TextView textView;
    private int touched = -1;
    private final Paint paint = new Paint();

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(Utils.dip2px(context, 11));
    }

    public void setLetters(List<String> letters) {
        this.letters = letters;
        invalidate();
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnLetterChangListener(OnLetterChangeListener listener) {
        this.listener = listener;
    }

    /** Entries drawn: the top entry and the letters. */
    private int count() {
        return letters == null ? 0 : letters.size() + 1;
    }

    private String entry(int index) {
        return index == 0 ? TOP : letters.get(index - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = count();
        if (count == 0) {
            return;
        }
        float itemHeight = (float) getHeight() / count;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == touched ? Color.parseColor("#db384c") : Color.parseColor("#666666"));
            canvas.drawText(entry(i), getWidth() / 2f, itemHeight * i + itemHeight / 2 + paint.getTextSize() / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = count();
        if (count == 0) {
            return false;
        }
        int index = (int) (event.getY() / getHeight() * count);
        index = Math.max(0, Math.min(count - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (index != touched) {
                    touched = index;
                    if (textView != null) {
                        textView.setText(entry(index));
                        textView.setVisibility(View.VISIBLE);
                    }
                    if (listener != null) {
                        listener.onLetterChanged(index - 1, index == 0);
                    }
                    invalidate();
                }
                break;
            default:
                touched = -1;
                if (textView != null) {
                    textView.setVisibility(View.GONE);
                }
                invalidate();
                break;
        }
        return true;
    }

    public interface OnLetterChangeListener {
        /**
         * @param letterId index of the letter in the letters set with setLetters
         * @param top      the top entry was touched (letterId is -1 then)
         */
        void onLetterChanged(int letterId, boolean top);
    }
}
