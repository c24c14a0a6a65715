/*
 * Draws one light grey dashed stroke across the full width at half the height. The stroke width,
 * dash and gap all scale with the screen density.
 */
package com.calmebex.market.shopcart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal dashed line across the view's width, in the middle of its height.
 */
public class DashedLineView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public DashedLineView(Context context) {
        this(context, null);
    }

    public DashedLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFDDDDDD);
        paint.setStrokeWidth(density);
        // Dashes are 4 dp long with 2 dp gaps. At density 2 that gives 8 px dashes, 4 px gaps and
        // a 2 px stroke.
        paint.setPathEffect(new DashPathEffect(new float[]{4 * density, 2 * density}, 0));
        // A software layer draws the view, dash effect included, through the software canvas.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        // The path is reused, so it is reset on each draw to keep earlier lines from piling up.
        path.reset();
        path.moveTo(0, y);
        path.lineTo(getWidth(), y);
        canvas.drawPath(path, paint);
    }
}
