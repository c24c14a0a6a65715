/*
 * Indicator row for a paged view. setupIndicators adds one ImageView per page, with the first
 * shown selected. onPageSelected, the AutoScrollViewPager callback, gives selectedRes to the child
 * at the position and normalRes to the rest, then forwards the position to an optional
 * PageChangeListener. Every child must be an ImageView, since onPageSelected casts each one.
 */
package com.calmebex.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class PageControlView extends LinearLayout implements AutoScrollViewPager.OnPageSelectedListener {
    private int selectedRes;
    private int normalRes;
    private Context context;

    public PageControlView(Context context) {
        this(context, null);
    }

    public PageControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void onPageSelected(int position) {
        int count = getChildCount();
        ImageView iv;
        for (int i = 0; i < count; i++) {
            iv = (ImageView) getChildAt(i);
            // A position outside 0 to count-1 leaves every indicator normal.
            if (i == position) {
                iv.setImageResource(selectedRes);
            } else {
                iv.setImageResource(normalRes);
            }
            invalidate();
        }

        if(pageListener!=null){
            pageListener.onPageSelected(position);
        }
    }

    public void setupIndicators(int selectedRes, int normalRes, int count) {
        this.selectedRes = selectedRes;
        this.normalRes = normalRes;

        ImageView iv;
        LayoutParams params;
        for (int i = 0; i < count; i++) {
            iv = new ImageView(context);
            iv.setImageResource(i == 0 ? selectedRes : normalRes);

            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (i != 0) {
                // A gap of 14 before each indicator except the first; leftMargin is in raw pixels,
                // not scaled by density.
                params.leftMargin = 14;
            }
            addView(iv, params);
        }
    }

    public interface PageChangeListener {
        void onPageSelected(int position);
    }

    private PageChangeListener pageListener;

    public void setOnScreenChangeListener(PageChangeListener listener) {
        this.pageListener = listener;
    }
}
