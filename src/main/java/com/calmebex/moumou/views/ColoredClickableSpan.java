package com.calmebex.moumou.views;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable span drawn in the colour its subclass gives, without underline.
 */
public abstract class ColoredClickableSpan extends ClickableSpan {

    public abstract int getTextColor();

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(getTextColor());
        ds.setUnderlineText(false);
    }
}
