/*
 * Clickable span that carries a string and passes it, with the clicked view, to a listener; it is
 * drawn without an underline. With the one-argument constructor a click does nothing.
 */
package com.calmebex.market.detail.common;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 描述  : 自定义ClickSpan，获取点击的文字
 */
public class HtmlClickSpan extends ClickableSpan {
    private String text;
    private OnUrlClickListener onUrlClickListener;

    public HtmlClickSpan(String text) {
        this.text = text;
    }

    public HtmlClickSpan(String text, OnUrlClickListener onUrlClickListener) {
        this.text = text;
        this.onUrlClickListener = onUrlClickListener;
    }

    @Override
    public void updateDrawState(TextPaint ds) {//取消下划线
        // Does not call the base method, so the link color is not applied either; only the
        // underline is turned off.
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View view) {
        if (onUrlClickListener != null) {
            onUrlClickListener.onUrlClick(view, text);
        }
    }

    public interface OnUrlClickListener {
        void onUrlClick(View view, String url);
    }
}
