/*
 * Draws one or two filled circles, centred horizontally 112 dp above the view's bottom edge, and
 * animates them as a pulse. setMode changes the visibility and, on becoming visible, seeds radii
 * and alphas for the chosen mode and posts that mode's code to IconHandler. Hiding removes both
 * codes so the loop stops. Each handler step edits the shared fields and invalidates, and onDraw
 * reads them on the next frame. setMode does nothing when the visibility is already the requested
 * one.
 */
package com.calmebex.market.voice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * 语音视图图标
 */
public class VoiceIconView extends View {

	int innerAlpha;

	int outerAlpha;

	float maxRadius;

	float minRadius;

	float innerRadius;

	float outerRadius;

	/**
	 * Alpha change per step: from 255 it falls 234, 213, ... down to 3 in 12 steps, and the next
	 * step resets because 3 < 21.
	 */
	int pulseStep;

	/**
	 * In dp; MODE_LARGE restarts once innerRadius is at or below dpToPx(41).
	 */
	int baseSize;

	/**
	 * Stays 0 until the first handler step sets it to 1; only then does onDraw add the outer
	 * circle.
	 */
	int mark;

	private static final int MODE_SMALL = 0;

	private static final int MODE_LARGE = 2;

	/**
	 * Built without a Looper, so it uses the looper of the thread that constructs the view.
	 */
	Handler handler = new IconHandler(this);

	public VoiceIconView(Context context) {
		this(context, null);
	}

	public VoiceIconView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VoiceIconView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 *设置一些视图配置
	 */
	private void init() {
		baseSize = 41;
		minRadius = dpToPx(8);
		maxRadius = dpToPx(15);
		pulseStep = 21;
	}

	/**
	 * 设置模式
	 * @param visibility
	 * @param mode
	 */
	public void setMode(int visibility, int mode) {
		if (getVisibility() != visibility) {
			super.setVisibility(visibility);

			// Mode values other than MODE_SMALL and MODE_LARGE still change visibility but post no
			// message, so nothing animates.
			if (visibility == View.VISIBLE) {
				switch (mode) {
				case MODE_SMALL:
					innerRadius = dpToPx(40);
					innerAlpha = 255;
					outerRadius = dpToPx(40);
					outerAlpha = 255;
					handler.sendEmptyMessage(MODE_SMALL);
					break;
				case MODE_LARGE:
					innerRadius = dpToPx(137);
					innerAlpha = 0;
					outerRadius = dpToPx(220);
					outerAlpha = 0;
					handler.sendEmptyMessage(MODE_LARGE);
					break;
				}
			} else {
				handler.removeMessages(MODE_SMALL);
				handler.removeMessages(MODE_LARGE);
			}

		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);


		final int width = getWidth();
		final int height = getHeight();

		Paint innerPaint = new Paint();
		innerPaint.setARGB(innerAlpha, 219, 56, 76);
		innerPaint.setAntiAlias(true);
		canvas.drawCircle(width / 2, height - dpToPx(112), innerRadius,
				innerPaint);

		if (mark == 1) {
			Paint outerPaint = new Paint();
			outerPaint.setARGB(outerAlpha, 219, 56, 76);
			outerPaint.setAntiAlias(true);
			canvas.drawCircle(width / 2, height - dpToPx(112), outerRadius,
					outerPaint);
		}

	}

	final float dpToPx(float dps) {
		// Adds 0.5 but keeps the float; e.g. at density 2, dpToPx(8) is 16.5.
		return getResources().getDisplayMetrics().density * dps + 0.5f;
	}

	/**
	 * Pulse steps of 100 ms, queued under the mode's own code while the view lives. MODE_SMALL:
	 * the circles grow from the icon (inner by minRadius, outer by maxRadius a step) and fade by
	 * pulseStep until faded out; MODE_LARGE: they close in on it and show up by pulseStep until
	 * the inner one is down to baseSize. Then the pulse starts over from its setMode values.
	 */
	private static final class IconHandler extends Handler {
		private final WeakReference<VoiceIconView> viewRef;

		IconHandler(VoiceIconView view) {
			viewRef = new WeakReference<VoiceIconView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			VoiceIconView view = viewRef.get();
			if (view == null) {
				return;
			}
			view.mark = 1;
			switch (msg.what) {
			case MODE_SMALL:
				if (view.innerAlpha < view.pulseStep) {
					view.innerRadius = view.dpToPx(40);
					view.outerRadius = view.dpToPx(40);
					view.innerAlpha = 255;
					view.outerAlpha = 255;
				} else {
					view.innerRadius += view.minRadius;
					view.outerRadius += view.maxRadius;
					view.innerAlpha -= view.pulseStep;
					view.outerAlpha -= view.pulseStep;
				}
				break;
			case MODE_LARGE:
				// Starting from dpToPx(137) and losing dpToPx(8) a step, the inner radius meets
				// this bound after 12 steps, while alpha climbs from 0 to 252.
				if (view.innerRadius <= view.dpToPx(view.baseSize)) {
					view.innerRadius = view.dpToPx(137);
					view.outerRadius = view.dpToPx(220);
					view.innerAlpha = 0;
					view.outerAlpha = 0;
				} else {
					view.innerRadius -= view.minRadius;
					view.outerRadius -= view.maxRadius;
					view.innerAlpha += view.pulseStep;
					view.outerAlpha += view.pulseStep;
				}
				break;
			default:
				return;
			}
			view.invalidate();
			// Reposts the same code, so the loop runs until setMode hides the view or the view is
			// collected.
			sendEmptyMessageDelayed(msg.what, 100);
		}
	}
}
