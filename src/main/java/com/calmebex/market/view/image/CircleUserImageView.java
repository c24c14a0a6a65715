/*
 * A SmartImageView that draws its drawable clipped to an oval filling the view. onDraw renders the
 * drawable into an offscreen bitmap, then masks it with a black oval using DST_IN, so only pixels
 * inside the oval keep their alpha. The result is drawn inside a saved layer. The masked bitmap is
 * held through a WeakReference and the mask is reused while the view size is unchanged. invalidate
 * drops the cached result and recycles the mask, so the next draw rebuilds both.
 */
package com.calmebex.market.view.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import lib.core.util.Logger;

import java.lang.ref.WeakReference;

public class CircleUserImageView extends SmartImageView {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private WeakReference<Bitmap> cachedBitmap;
	private Bitmap maskBitmap;

	/**
	 * DST_IN keeps the destination, the drawn image, only where the source, the mask, is opaque,
	 * scaled by the mask's alpha.
	 */
	private static final Xfermode xfermode = new PorterDuffXfermode(
			PorterDuff.Mode.DST_IN);

	public CircleUserImageView(Context context) {
		super(context);
	}

	public CircleUserImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleUserImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    /**
     * Only the alpha of the black oval matters to DST_IN; the anti-aliased edge gives partial
     * alpha and so a soft circular border.
     */
    public Bitmap createMaskBitmap(int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(b);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xff000000);
        canvas.drawOval(new RectF(0, 0, width, height), paint);

        return b;
    }

	@Override
	public void invalidate() {
		cachedBitmap = null;
		// The recycled mask is not set to null; onDraw's isRecycled check makes it build a new
		// one.
		if (maskBitmap != null) {
			maskBitmap.recycle();
		}
		super.invalidate();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		if (isInEditMode()) {
			super.onDraw(canvas);
			return;
		}
		// restoreToCount in the finally block pops this layer even when drawing throws, so the
		// canvas is left as it was found.
		int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null,
				Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
						| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
						| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
						| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		try {
			// A cached bitmap that was cleared by the collector, recycled or made at another size
			// is rebuilt at the current view size.
			Bitmap bitmap = cachedBitmap != null ? cachedBitmap.get() : null;
			if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() != getWidth()
					|| bitmap.getHeight() != getHeight()) {
				Drawable drawable = getDrawable();
				// With no drawable nothing is cached or drawn, and the view stays blank.
				if (drawable != null) {
					bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
							Bitmap.Config.ARGB_8888);
					Canvas canvas1 = new Canvas(bitmap);
					drawable.setBounds(0, 0, getWidth(), getHeight());
					drawable.draw(canvas1);
					if (maskBitmap == null || maskBitmap.isRecycled()
							|| maskBitmap.getWidth() != getWidth()
							|| maskBitmap.getHeight() != getHeight()) {
						maskBitmap = createMaskBitmap(getWidth(), getHeight());
					}
					// The shared paint is reset before the mask mode is set, and its xfermode is
					// cleared again before the final draw so the result is copied normally.
					paint.reset();
					paint.setFilterBitmap(false);
					paint.setXfermode(xfermode);
					canvas1.drawBitmap(maskBitmap, 0, 0, paint);
					cachedBitmap = new WeakReference<Bitmap>(bitmap);
				}
			}
			if (bitmap != null) {
				paint.setXfermode(null);
				canvas.drawBitmap(bitmap, 0, 0, paint);
			}
		} catch (Exception e) {
			System.gc();
			Logger.e(String
					.format("Failed to draw, Id :: %s. Error occurred :: %s",
							getId(), e.toString()));
		} finally {
			canvas.restoreToCount(saveCount);
		}
	}
}
