/*
 * Draws nine vertical bars that ripple over an eight-step cycle. The constructor and setVisibility
 * post message 1, and WaveHandler advances phase every 100 ms and invalidates. onDraw reads phase
 * and amplitude to place each bar, setVolume scales bar height, and hiding the view removes
 * message 1 so the loop stops.
 */
package com.calmebex.market.voice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * 语音的波浪视图
 */
public class VoiceWaveView extends View {

	int phase = 0;

	Handler handler = new WaveHandler(this);

	private int amplitude = 1;

	public VoiceWaveView(Context context) {
		this(context, null);
	}

	public VoiceWaveView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VoiceWaveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		handler.sendEmptyMessage(1);
	}

	@Override
	public void setVisibility(int visibility) {
		if (getVisibility() != visibility) {
			super.setVisibility(visibility);
			if (visibility == View.VISIBLE) {
				handler.sendEmptyMessage(1);
			} else {
				handler.removeMessages(1);
			}
		}
	}

	public void setVolume(int volume) {
		// Integer division with a floor of 1: volume 95 gives 3, while volume 20 gives 0 and is
		// raised to 1.
		amplitude = volume / 30;
		if (amplitude < 1) {
			amplitude = 1;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int lines = 9;
		int baseHeight = 2;
		int spacing = 30;
		int step = 15;

		final int height = getHeight();
		final int width = getWidth();
		// Each bar runs from y to height - y, so it is centred on mid-height; at ys[4] = baseline
		// it is 30 px long, and each table step adds 30 * amplitude px.
		final int baseline = height / 2 - spacing / 2;

		Paint paint = new Paint();
		paint.setColor(Color.RED);
		paint.setStrokeWidth(dpToPx(baseHeight));
		for (int i = 0; i < lines; i++) {
			// (lines - 1) / 2 is 4, so the bars sit at -120, -90, ... +120 dp from the centre.
			int x = width / 2 + dpToPx(spacing * (i - (lines - 1) / 2));
			int[] ys = { baseline - 4 * step * amplitude,
					baseline - 3 * step * amplitude,
					baseline - 2 * step * amplitude, baseline - step * amplitude,
					baseline, baseline - step * amplitude,
					baseline - 2 * step * amplitude,
					baseline - 3 * step * amplitude, };
			// Bars 0, 1, 4, 5 and 6 read the table forward with phase, while bars 2, 3, 7 and 8
			// read it backward; e.g. at phase 0 bar 0 uses ys[0] and bar 2 uses ys[6].
			if (i == 0 || i == 1 || i == 5 || i == 6 || i == 4)
				canvas.drawLine(x, height - ys[(phase + i)
						% ys.length], x, ys[(phase + i) % ys.length], paint);
			else
				canvas.drawLine(x, height
						- ys[(ys.length - i + phase) % ys.length], x, ys[(ys.length
						- i + phase)
						% ys.length], paint);
		}
	}

	private int dpToPx(float dps) {
		return (int) (getResources().getDisplayMetrics().density * dps + 0.5f);
	}

	/**
	 * Message 1 moves the wave one phase on, redraws it and queues the next step while the view
	 * lives.
	 */
	private static final class WaveHandler extends Handler {
		private final WeakReference<VoiceWaveView> viewRef;

		WaveHandler(VoiceWaveView view) {
			viewRef = new WeakReference<VoiceWaveView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			VoiceWaveView view = viewRef.get();
			if (view == null || msg.what != 1) {
				return;
			}
			view.phase = (view.phase + 1) % 8;
			view.invalidate();
			sendEmptyMessageDelayed(1, 100);
		}
	}
}
