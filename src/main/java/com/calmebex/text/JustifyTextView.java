/*
 * Replaces TextView's drawing with its own line-by-line pass over the current Layout. Every line
 * but the last is stretched to the view width by spreading the spare width evenly between
 * characters, unless it ends in a newline. The last line is drawn as is, or cut by one character
 * and given "..." when ellipsize is END and text remains beyond it. Baselines start one text size
 * from the top and advance by the font height scaled by the layout's spacing.
 */
package com.calmebex.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Custom TextView to support justified text.
 * 
 */
public class JustifyTextView extends TextView {

	private int viewWidth;
	private int baselineY;

	public JustifyTextView(Context context, AttributeSet attributes) {
		super(context, attributes);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();

		viewWidth = getMeasuredWidth();

		String text = getText().toString();
		String drawStr = "";

		// start drawing text from the top of the view.
		baselineY = 0;
		// the first baseline sits one text size below the top.
		baselineY += (int) getTextSize();

		Layout layout = getLayout();
		if (layout != null) {
			Paint.FontMetrics fm = paint.getFontMetrics();
			// For example, descent - ascent = 18.4 gives 19, and with multiplier 1.2 and add 2 the
			// step is (int) 24.8 = 24.
			int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
			textHeight = (int) (textHeight * layout.getSpacingMultiplier() + layout
					.getSpacingAdd());

			for (int i = 0; i < layout.getLineCount(); i++) {
				int lineStart = layout.getLineStart(i);
				int lineEnd = layout.getLineEnd(i);

				float width = StaticLayout.getDesiredWidth(text, lineStart,
						lineEnd, getPaint());
				String line = text.substring(lineStart, lineEnd);
				drawStr += line;

				if (i < layout.getLineCount() - 1) {
					if (isJustifiableLine(line)) {
						drawJustifiedLine(canvas, lineStart, line, width);
					} else {
						canvas.drawText(line, 0, baselineY, paint);
					}
				} else {
					// drawStr holds every line drawn so far, so a shorter length means the layout
					// stopped before the end of the text.
					if (getEllipsize() == TextUtils.TruncateAt.END
							&& drawStr.length() < text.length()) {
						// if we need ellipsize the last line and the ellipsize
						// is set to END
						lineEnd -= 1;
						line = text.substring(lineStart, lineEnd);
						line += "...";

						canvas.drawText(line, 0, baselineY, paint);
					} else {
						// if it needs no ellipsize, draw normally.
						canvas.drawText(line, 0, baselineY, paint);
					}
				}

				baselineY += textHeight;
			}
		}
	}

	/**
	 * Requires more than three characters, the first two being ASCII spaces.
	 */
	private boolean startsWithIndent(int lineStart, String line) {
		return line.length() > 3 && line.charAt(0) == ' '
				&& line.charAt(1) == ' ';
	}

	/**
	 * Empty lines and lines that end a paragraph with a newline are drawn unstretched.
	 */
	private boolean isJustifiableLine(String line) {
		if (line == null || line.length() == 0
				|| line.charAt(line.length() - 1) == '\n') {
			return false;
		}
		return true;
	}

	private void drawJustifiedLine(Canvas canvas, int lineStart, String line,
			float width) {
		float x = 0;

		// The indent is drawn as one block and not stretched.
		if (startsWithIndent(lineStart, line)) {
			canvas.drawText("  ", 0, baselineY, getPaint());
			x += StaticLayout.getDesiredWidth("  ", getPaint());

			line = line.substring(2);
		}

		int c = line.length() - 1;

		int i = 0;

		// Two leading full-width spaces are likewise drawn as one block, and stretching begins at
		// index 2.
		if (line.length() > 2 && line.charAt(0) == '　'
				&& line.charAt(1) == '　') {
			String bb = line.substring(0, 2);
			float xb = StaticLayout.getDesiredWidth(bb, getPaint());
			canvas.drawText(bb, x, baselineY, getPaint());
			x += xb;

			i = 2;
		}

		// Gap added after each character. For example, viewWidth 300, measured width 260 and 11
		// characters give c = 10 and d = 4, so ten gaps spread the 40 spare pixels.
		float d = ((viewWidth - width) / c);
		for (; i < line.length(); i++) {
			String ch = String.valueOf(line.charAt(i));
			float cw = StaticLayout.getDesiredWidth(ch, getPaint());
			canvas.drawText(ch, x, baselineY, getPaint());
			x += cw + d;
		}
	}
}
