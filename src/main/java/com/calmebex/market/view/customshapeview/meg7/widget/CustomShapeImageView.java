/*
 * Supplies the shaped bitmap that ShapeImageViewBase requests through getBitmap: a circle, a
 * heart, or a mask taken from a resource id, each sized to the view's current width and height.
 * The shape type and mask id come from the csiv_shape and csiv_mask XML attributes, or from the
 * four-argument constructor. When not given, the shape is a circle.
 */
package com.calmebex.market.view.customshapeview.meg7.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.calmebex.market.R;

public class CustomShapeImageView extends ShapeImageViewBase {

    private int shapeType = 1;
    private int maskResId;

    public CustomShapeImageView(Context context) {
        super(context);
    }

    public CustomShapeImageView(Context context, int resId, int type, int maskResId) {
        this(context);
        setImageResource(resId);
        this.shapeType = type;
        this.maskResId = maskResId;
    }

    public CustomShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public CustomShapeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // The TypedArray is recycled once both values are read; a missing csiv_shape falls back to
        // 1 (circle) and a missing csiv_mask to 0.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomShapeImageView);
        shapeType = array.getInt(R.styleable.CustomShapeImageView_csiv_shape, 1);
        maskResId = array.getResourceId(R.styleable.CustomShapeImageView_csiv_mask, 0);
        array.recycle();
    }

    @Override
    public Bitmap getBitmap() {
        // Any shape type other than 1, 2 or 3 leaves the result null.
        Bitmap b = null;
        // 1: circle, 2: heart, 3: custom mask resource
        switch (shapeType) {
            case 1:
                b = CircleShape.getBitmap(getWidth(), getHeight());
                break;
            case 2:
                b = HeartShape.getBitmap(getWidth(), getHeight());
                break;
            case 3:
                b = CustomShape.getBitmap(context, getWidth(), getHeight(), maskResId);
                break;
        }
        return b;
    }
}
