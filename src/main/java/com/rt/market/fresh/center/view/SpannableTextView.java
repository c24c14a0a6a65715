/*
 * Shows a plain prefix followed by a clickable suffix in one TextView. setClickableText joins the
 * two strings, puts a span carrying the listener on the suffix only, and turns on link movement so
 * taps reach it. The span is drawn in the color last passed to setHighlightColor, which is kept in
 * a field that the inner span reads.
 */
package com.rt.market.fresh.center.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class SpannableTextView extends TextView {

    private Context mContext;

    public SpannableTextView(Context context) {
        super(context);
        mContext = context;
    }

    public SpannableTextView(Context context, @Nullable  AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public SpannableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public void setClickableText(@Nullable String text, @Nullable String clickText, OnClickListener listener) {
        int textLen = text.length();
        int clickLen = clickText.length();
        text += clickText;
        SpannableString spannableString = new SpannableString(text);
        // The span starts at the prefix length and covers the suffix: for "Agree " (6 chars) plus
        // "Terms" (5 chars), it covers indices 6 to 11.
        spannableString.setSpan(new ListenerSpan(listener), textLen, textLen + clickLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.setText(spannableString);
        // Without LinkMovementMethod the TextView does not send taps to a ClickableSpan.
        this.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Written by every setHighlightColor call and read by each ListenerSpan whenever it is drawn.
     */
    private int highlightColor;

    @Override
    public void setHighlightColor(@ColorInt int color) {
        super.setHighlightColor(color);
        highlightColor = color;
    }

    private class ListenerSpan extends ClickableSpan {
        private final OnClickListener listener;

        public ListenerSpan(OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            listener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Super is not called, so ClickableSpan's default link color and underline are not
            // applied; only the stored highlight color is.
            ds.setColor(highlightColor);
        }
    }
}
