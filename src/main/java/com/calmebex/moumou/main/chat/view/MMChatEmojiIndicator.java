/*
 * Draws a row of dots centred in the view, one dot per page, and shows the dot at the current
 * index with the "on" drawable. Cell size, inner padding and both drawables come from styled
 * attributes, with dp-based defaults. onLayout caches the view's size for use in onDraw.
 * setCurrentItem schedules a redraw, while the count and padding setters do not.
 */
package com.calmebex.moumou.main.chat.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.calmebex.moumou.AppResources;

/**
 * 聊天输入栏表情浏览的栏目控件
 */
public class MMChatEmojiIndicator extends View {

    // 每一个点所占格子的边长
    private float cellLength;
    /**
     * Gap, in pixels, left on each side of a dot inside its cell.
     */
    private float mPadding;

    private int currentIndex = 0;


    private Drawable dotOnDrawable;
    private Drawable dotOffDrawable;
    /**
     * Number of dots to draw; zero or less draws nothing.
     */
    private int mCount = 0;

    private float viewWidth;
    private float viewHeight;

    /**
     * This constructor calls init without attributes, so the default cell length, padding and
     * drawables are used.
     */
    public MMChatEmojiIndicator(Context context) {
        super(context);
        init(context, null);
    }

    public MMChatEmojiIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MMChatEmojiIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Falls back to a 16dp cell, 4dp padding and the default dot drawables for any attribute that
     * is missing. The TypedArray must be recycled once it has been read.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                AppResources.StyleableIds.ChatInputBarIndicatorView);

        cellLength = a.getDimension(AppResources.StyleableIds.ChatInputBarIndicatorView_cellLength, dipToPx(context, 16));
        mPadding = a.getDimension(AppResources.StyleableIds.ChatInputBarIndicatorView_paddingInternal, dipToPx(context, 4));

        dotOffDrawable = a.getDrawable(AppResources.StyleableIds.ChatInputBarIndicatorView_drawableOff);
        dotOnDrawable = a.getDrawable(AppResources.StyleableIds.ChatInputBarIndicatorView_drawableOn);
        dotOffDrawable = dotOffDrawable != null ? dotOffDrawable : context.getResources().getDrawable(AppResources.DrawableIds.mm_chat_dot_normal);
        dotOnDrawable = dotOnDrawable != null ? dotOnDrawable : context.getResources().getDrawable(AppResources.DrawableIds.mm_chat_dot_focused);

        a.recycle();
    }


    /**
     * This setter and setTotalCount do the same thing; neither invalidates, so the new count
     * appears on the next draw.
     */
    public void setCount(int count) {
        mCount = count;
    }

    public void setTotalCount(int totalCount) {
        mCount = totalCount;
    }

    public float getPadding() {
        return mPadding;
    }

    /**
     * Takes pixels and stores them as a float; the change shows on the next draw.
     */
    public void setPadding(int padding) {
        this.mPadding = padding;
    }

    /**
     * postInvalidate makes this callable from threads other than the UI thread.
     */
    public void setCurrentItem(int index) {
        currentIndex = index;
        postInvalidate();
    }

    public int getCurrentItem() {
        return currentIndex;
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // onDraw centres the dots using these cached sizes, so they are zero until the first
        // layout.
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCount <= 0) {
            return;
        }

        // Example: a 16px cell and 5 dots give 80px in total; in a 200px-wide view the row then
        // starts at x = 60.
        float totalWidth = cellLength * mCount;

        float startPointX = (viewWidth - totalWidth) * 0.5f;
        float startPointY = (viewHeight - cellLength) * 0.5f;

        // Side length of each dot, for example 16 - 2*4 = 8px.
        float r = cellLength - mPadding * 2;

        for (int i = 0; i < mCount; i++) {
            // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For dot
            // i = 2 in the example, left = 60 + 32 + 4 = 96.
            int mLeft = (int) (startPointX + cellLength * i + mPadding + 0.5f);
            int mTop = (int) (startPointY + mPadding + 0.5f);
            int mRight = (int) (mLeft + r + 0.5f);
            int mBottom = (int) (mTop + r + 0.5f);

            // The modulo wraps the index, so an index of 7 with 5 dots highlights dot 2.
            if (currentIndex % mCount == i) {
                dotOnDrawable.setBounds(mLeft, mTop, mRight, mBottom);
                dotOnDrawable.draw(canvas);
            } else {
                dotOffDrawable.setBounds(mLeft, mTop, mRight, mBottom);
                dotOffDrawable.draw(canvas);
            }
        }
    }

    private float dipToPx(Context context, float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }
}
