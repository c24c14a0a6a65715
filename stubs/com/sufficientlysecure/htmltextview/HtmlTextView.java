// Replacement for the HTML TextView widget: shows an HTML string with its links clickable (a click goes to the
// ICallback) and its <img> images fetched in the background by RemoteImageGetter.
package com.sufficientlysecure.htmltextview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HtmlTextView extends TextView {

    /** The type passed to ICallback for a clicked link. */
    public static final int TYPE_LINK = 0;

    /** Told when a link of the shown HTML is clicked. */
    public interface ICallback {
        void onUrlClick(int type, String url);
    }

    private ICallback callback;

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setICallback(ICallback callback) {
        this.callback = callback;
    }

    public void setHtml(String html, Html.ImageGetter imageGetter) {
        if (imageGetter instanceof RemoteImageGetter) {
            ((RemoteImageGetter) imageGetter).view = this;
        }
        // With no tag handler, Html.fromHtml skips any tag it does not handle itself. The
        // html-textview library's setHtml gives Html its own tag handler for list, code and table
        // tags.
        SpannableStringBuilder text = new SpannableStringBuilder(
                Html.fromHtml(html == null ? "" : html, imageGetter, null));
        for (final URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (callback != null) {
                        callback.onUrlClick(TYPE_LINK, span.getURL());
                    }
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** Fetches the images of the HTML over HTTP in the background and redraws the text when one arrives. */
    public static class RemoteImageGetter implements Html.ImageGetter {

        private final Handler main = new Handler(Looper.getMainLooper());
        HtmlTextView view;

        @Override
        public Drawable getDrawable(final String source) {
            final UrlDrawable holder = new UrlDrawable();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    try {
                        HttpURLConnection conn = (HttpURLConnection) new URL(source).openConnection();
                        InputStream in = conn.getInputStream();
                        try {
                            bitmap = BitmapFactory.decodeStream(in);
                        } finally {
                            in.close();
                            conn.disconnect();
                        }
                    } catch (Exception e) {
                        bitmap = null;
                    }
                    final Bitmap loaded = bitmap;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (loaded == null || view == null) {
                                return;
                            }
                            BitmapDrawable d = new BitmapDrawable(view.getResources(), loaded);
                            d.setBounds(0, 0, loaded.getWidth(), loaded.getHeight());
                            holder.inner = d;
                            holder.setBounds(d.getBounds());
                            view.setText(view.getText());
                        }
                    });
                }
            }, "HtmlTextView-image").start();
            return holder;
        }
    }

    private static class UrlDrawable extends Drawable {
        Drawable inner;

        @Override
        public void draw(Canvas canvas) {
            if (inner != null) {
                inner.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(android.graphics.ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return android.graphics.PixelFormat.TRANSLUCENT;
        }
    }
}
