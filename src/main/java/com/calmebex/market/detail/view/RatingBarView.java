/*
 * Draws a fixed row of five stars, each shown either lit or unlit. The constructor reads the
 * drawables and sizes from styled attributes, with built-in drawables as fallbacks. setRating
 * turns on the first N stars and invalidates the view. onMeasure asks for five star widths plus
 * five spacings, and onDraw paints the stars left to right from the star states.
 */
package com.calmebex.market.detail.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.calmebex.market.R;

import java.util.Arrays;

public class RatingBarView extends View {
    private final Drawable[] starDrawables = new Drawable[2]; //two Drawable in array: off,on
    private int starHeight = 0;
    private int starWidth = 0;
    private int starSpacing = 0;

    private boolean[] starStates; //5个等级进行显示，写死

    public RatingBarView(Context context) {
        this(context, null);
    }

    public RatingBarView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public RatingBarView(Context context, AttributeSet attributeSet, int styleAttr) {
        super(context, attributeSet, styleAttr);
        loadAttributes(context, attributeSet);
    }

    private void loadAttributes(Context context, AttributeSet attributeSet) {
        // Attributes are read by position: 0 unlit drawable, 1 lit drawable, 2 height, 3 width, 4
        // spacing, so the order of the styleable entries matters.
        final TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.rtfn_RatingBarView);
        Drawable drawableOff = typedArray.getDrawable(0);
        Drawable drawableOn = typedArray.getDrawable(1);

        starDrawables[0] = drawableOff == null ? context.getResources().getDrawable(R.drawable.rtfn_icon_starlet_off) : drawableOff;
        starDrawables[1] = drawableOn == null ? context.getResources().getDrawable(R.drawable.rtfn_icon_starlet_on) : drawableOn;

        // Missing sizes default to 0 px, which gives zero-sized stars unless the layout sets the
        // attributes.
        starHeight = (int) typedArray.getDimension(2, dipToPx(context, 0));
        starWidth = (int) typedArray.getDimension(3, dipToPx(context, 0));
        starSpacing = (int) typedArray.getDimension(4, dipToPx(context, 0));

        starStates = new boolean[5];
        Arrays.fill(starStates, false);

        typedArray.recycle();
    }

    /**
     * 点亮前numberStars颗星，至少一颗、至多五颗
     * @param numberStars 星级数
     */
    public void setRating(int numberStars) {
        // Clearing first makes a lower rating turn off stars that were lit before.
        Arrays.fill(starStates, false);
        // Clamped to 0..4: a rating of 0 or less still lights one star, 3 lights stars 0 to 2, and
        // 9 lights all five.
        int target = numberStars - 1;
        target = target < 0 ? 0 : target;
        target = target > 4 ? 4 : target;
        for (int i = 0; i <= target; i++) {
            starStates[i] = true;
        }
        this.invalidate();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size set by the super call is replaced right away.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Spacing is counted once per star, trailing gap included; width 20 and spacing 4 ask for
        // 120.
        setMeasuredDimension(measureDimension(starWidth * starStates.length + starSpacing * starStates.length, widthMeasureSpec)
                , measureDimension(starHeight, heightMeasureSpec));
    }

    /**
     * EXACTLY uses the spec size, AT_MOST the smaller of desired and spec, and any other mode the
     * desired size.
     */
    public int measureDimension(int desiredSize, int measureSpec) {
        int result;
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);
        if (specMode == View.MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == View.MeasureSpec.AT_MOST) {
            result = Math.min(desiredSize, specSize);
        } else {
            result = desiredSize;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing starts at x 0 and y 0, with no padding applied.
        int left = 0;
        int startX = left;
        int stopX = startX + starWidth;
        for (int i = 0; i < starStates.length; i++) {
            if (starStates[i]) {
                starDrawables[1].setBounds(startX, 0, stopX, starHeight);
                starDrawables[1].draw(canvas);
            } else {
                starDrawables[0].setBounds(startX, 0, stopX, starHeight);
                starDrawables[0].draw(canvas);
            }

            // Each star moves right by its width plus the spacing; with width 20 and spacing 4 the
            // stars start at 0, 24, 48 and so on.
            startX = startX + starWidth + starSpacing;
            stopX = startX + starWidth;
        }
    }

    /**
     * Converts dp to pixels using the display metrics.
     */
    private float dipToPx(Context context, float dip) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, displayMetrics);
    }

}
