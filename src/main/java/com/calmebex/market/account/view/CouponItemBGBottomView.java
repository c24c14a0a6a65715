/*
 * Draws a row of half-circle separator dots along a coupon item, spaced evenly and centred across
 * the view's width. onMeasure works out how many bitmap-plus-gap slots fit and the left margin
 * that centres them, and onDraw then paints the bitmap into each slot. mCount and startOffset are
 * therefore only meaningful after a measure pass.
 */
package com.calmebex.market.account.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.calmebex.market.R;

public class CouponItemBGBottomView extends View {
    /**
     * The gap between dots, in raw pixels rather than dp, so the visible gap changes with screen
     * density.
     */
    private int spacing = 15;
    private int mCount; //间隔个数
    private Paint mPaint = new Paint();
    private Rect bounds = new Rect();
    private int startOffset;  //第一个半圆点居左的长度
    private Bitmap separatorBitmap; //半圆点

    public CouponItemBGBottomView(Context context) {
        this(context, null);
    }

    public CouponItemBGBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CouponItemBGBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        separatorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.coupon_gift_icon_half_separationpoint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Counts whole slots of gap plus bitmap. For example, a width of 300 and a bitmap 20 wide
        // give slots of 35, so the count is 8.
        mCount = this.getMeasuredWidth() / (spacing + separatorBitmap.getWidth());
        // Spacing is added back because the last dot has no gap after it. In the same example the
        // row is 8*20 + 7*15 = 265 wide, and (300 - 280 + 15) / 2 gives 17 on each side.
        startOffset = (this.getMeasuredWidth() - mCount * (spacing + separatorBitmap.getWidth()) + spacing) / 2;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setAntiAlias(true);
        for (int i = 0; i < mCount; i++) {
            // Each slot starts one bitmap-plus-gap further right. With the numbers above, dot 1
            // spans 52 to 72.
            bounds.left = (startOffset > 0 ? startOffset : -startOffset) + spacing * i + separatorBitmap.getWidth() * i;
            bounds.top = 0;
            bounds.right = (startOffset > 0 ? startOffset : -startOffset) + spacing * i + separatorBitmap.getWidth() * (i + 1);
            // The height is the bitmap's own, so dots are drawn top-aligned at natural size
            // whatever the view's height is.
            bounds.bottom = separatorBitmap.getHeight();
            canvas.drawBitmap(separatorBitmap, null, bounds, mPaint);
        }
    }
}
