package com.rt.market.fresh.detail.data;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.rt.market.fresh.application.ImageLoader;

import lib.core.request.ParsedListener;

/**
 * Helpers of the product pages: pictures loaded as bitmaps, a title that leaves room for a label
 * before its first line, a check for a number, and a see-through status bar.
 */
public class DetailHelper {

    public static void loadImage(String url, ParsedListener listener) {
        ImageLoader.ImageLoadRequest request = new ImageLoader.ImageLoadRequest(url);
        request.setRequestType(0);
        request.setReturnBitmap(true);
        request.setListener(listener);
        request.build().execute();
    }

    /** The first line of the text starts after the label's width plus the indent. */
    public static void setIndentedText(int labelWidth, TextView textView, String text, int indent) {
        if (text == null) {
            text = "";
        }
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new LeadingMarginSpan.Standard(labelWidth + indent, 0), 0, text.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(spannable);
    }

    /** True for a decimal number such as "12" or "12.50". */
    public static boolean isNumeric(String value) {
        return value != null && value.matches("\\d+(\\.\\d+)?");
    }

    /** The screen draws under a see-through status bar. */
    public static void setTransparentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
