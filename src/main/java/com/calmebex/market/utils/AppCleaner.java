/*
 * Builds a styled SpannableString that joins a content string with a run of tag labels, then sets
 * it on a TextView. Each tag is given a span by its form: form 1 gets a rounded-background span,
 * form 3 a border span, and form 2 a single-space placeholder that receives a bitmap span once an
 * asynchronous image load finishes. The before-text and after-text wrappers only choose
 * `tagStart`, which decides both where the tag run goes and where its offsets begin. Text is set
 * once right away. Each finished form-2 load then posts a second setText of the same spannable, so
 * the image shows up later. The file also draws a single bordered label and clears the static line
 * cache of android.text.TextLine by reflection.
 */
package com.calmebex.market.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.common.bean.newbean.MTag;
import com.rt.market.fresh.common.view.price.BitmapTagSpan;
import com.rt.market.fresh.common.view.price.BorderSpan;
import com.rt.market.fresh.common.view.price.RoundBgSpan;
import com.fresco.util.FNBitmapFetcher;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义格式帮助类
 */
public class AppCleaner {

    /**
     * Single space used as padding around tag names, as the form-2 placeholder, as the gap between
     * tags, and as the gap between content and tags.
     */
    private final static String SEPARATOR = " ";

    public static void applyTagsAfterText(Context context, final TextView textView, List<MTag> tags, String content) {
        AppCleaner.applyTagsAfterText(context, textView, tags, content, true);
    }

    /**
     * Appends a space to the content and starts the tag offsets one past its length. For example,
     * "Apple" becomes "Apple " with tagStart 6, which is exactly where applyTags appends the tag
     * run.
     */
    public static void applyTagsAfterText(Context context, final TextView textView, List<MTag> tags, String content, boolean isWithTrailingSpace) {
        applyTags(context, textView, tags, content + SEPARATOR, content.length() + 1, isWithTrailingSpace);
    }

    public static void applyTagsBeforeText(Context context, final TextView textView, List<MTag> tags, String content) {
        AppCleaner.applyTagsBeforeText(context, textView, tags, content, true);
    }

    /**
     * tagStart 0 tells applyTags to put the tag run in front of the content, with offsets counted
     * from the start of the string.
     */
    public static void applyTagsBeforeText(Context context, final TextView textView, List<MTag> tags, String content, boolean isWithTrailingSpace) {
        applyTags(context, textView, tags, content, 0, isWithTrailingSpace);
    }

    /**
     * @param tagStart              标签起始位置
     * @param isWithTrailingSpace 后面是否要跟一个空格
     */
    public static void applyTags(final Context context, final TextView textView, List<MTag> tags, String content, int tagStart, boolean isWithTrailingSpace) {

        // An empty tag list returns at once and leaves the TextView's current text and font
        // padding as they are.
        if (StringUtils2.getInstance().isEmpty(tags)) {
            return;
        }
        textView.setIncludeFontPadding(false);
        final List<TagSpan> tagSpans = new ArrayList<>();

        // Empty content becomes one space, so the tags still have text beside them. The after-text
        // wrapper never takes this branch because it has already appended a space.
        if (StringUtils2.getInstance().isEmpty(content)) {
            content = content + SEPARATOR;
        }

        // Used only to detect the single-tag case when deciding on the trailing separator.
        int length = tags.size();
        int index = tagStart;
        String tagText = "";
        // Builds tagText one tag at a time and records each tag's [start, end) range, already
        // offset by tagStart. Example with tagStart 0, a form-1 tag "New" and a form-3 tag "A": "
        // New " gives range 0–5, and a space brings the length to 6. "A " then gives range 6–8,
        // and a final space brings the length to 9.
        for (final MTag tag : tags) {
            if (tag.getForm() == 1) {
                tagText += SEPARATOR + tag.getName() + SEPARATOR;
            }
            if (tag.getForm() == 2) {
                tagText += SEPARATOR;
            }
            // A one-character form-3 name gets a space after it inside its own span. A longer name
            // is spanned as it stands.
            if (tag.getForm() == 3) {
                if (tag.getName().length() == 1) {
                    tagText += tag.getName() + SEPARATOR;
                } else {
                    tagText += tag.getName();
                }
            }

            int start = index;
            // end is exclusive and is taken before the separator is appended, so the gap between
            // tags stays outside every span.
            int end = tagText.length() + tagStart;
            tagSpans.add(new TagSpan(tag, start, end));

            // With more than one tag, the separator is appended even after the last tag, whatever
            // isWithTrailingSpace says.
            if (length != 1 || isWithTrailingSpace) {
                //只有一个标签且不要求空格时不跟空格
                tagText += SEPARATOR;
            }
            index = tagText.length() + tagStart;

        }

        final SpannableString spannable;
        // Any non-zero tagStart puts the tags after the content. Their recorded offsets only line
        // up when tagStart equals the content's length, which the after-text wrapper guarantees.
        if (tagStart == 0) {
            spannable = new SpannableString(tagText + content);
        } else {
            spannable = new SpannableString(content + tagText);
        }

        for (final TagSpan tagSpan : tagSpans) {
            final MTag tag = tagSpan.tag;

            if (tag.getForm() == 1) {
                try {
                    // A colour that fails to parse throws here. The catch leaves just this tag
                    // without a span, and the other tags are still styled.
                    int bgColor = Color.parseColor(tag.getBgColor());
                    int textColor = Color.parseColor(tag.getColor());
                    // The last argument is 2 dp converted to pixels for the current display
                    // density.
                    spannable.setSpan(
                            new RoundBgSpan(
                                    context, bgColor, textColor, (int) TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics())), tagSpan.start, tagSpan.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (tag.getForm() == 2) {
                FNBitmapFetcher.getInstance().loadImage(tag.getRlink(), null, new FNBitmapFetcher.FNLoadImageCallback() {

                    @Override
                    public void onSuccess(final ImageView v, Bitmap bitmap) {
                        spannable.setSpan(new BitmapTagSpan(context, bitmap), tagSpan.start, tagSpan.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Adding a span to the already-displayed spannable does not redraw the
                        // view, so the spannable is set again. Posting queues that update on the
                        // view's UI thread, whichever thread the callback runs on.
                        textView.post(new Runnable() {

                            @Override
                            public void run() {
                                textView.setText(spannable);
                            }
                        });
                    }

                    @Override
                    public void onFail(final ImageView v) {
                        // On a failed load, a bundled drawable fills the placeholder instead of
                        // the remote image.
                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.rtfn_icon_international);
                        spannable.setSpan(new BitmapTagSpan(context, bitmap), tagSpan.start, tagSpan.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textView.post(new Runnable() {

                            @Override
                            public void run() {
                                textView.setText(spannable);
                            }
                        });
                    }
                });

            }

            if (tag.getForm() == 3) {
                try {
                    // Form 3 passes the tag's border colour where form 1 passes its background
                    // colour. The same 2 dp value is used.
                    int bgColor = Color.parseColor(tag.getBordercolor());
                    int textColor = Color.parseColor(tag.getColor());
                    spannable.setSpan(
                            new BorderSpan(context, bgColor, textColor, (int) TypedValue
                                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources()
                                            .getDisplayMetrics())), tagSpan.start, tagSpan.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Form-1 and form-3 spans are in place by now. Form-2 bitmaps arrive later through the
        // posted updates.
        textView.setText(spannable);

    }

    /**
     * Returns without doing anything when the context or view is null, or when the name is empty.
     * The border span covers only the name, not the space appended after it.
     */
    public static void applyColoredBorderText(Context context, final TextView textView, String pkgTypeName, String textColor, String strokeColor, String fillColor) {
        if (context == null || textView == null || Utils.isEmpty(pkgTypeName)) {
            return;
        }
        textView.setIncludeFontPadding(false);
        String text = pkgTypeName + SEPARATOR;
        SpannableString spannableString = new SpannableString(text);
        // The steps run in order: background, then span. A bad fill colour skips the span, and a
        // bad stroke or text colour leaves the background already set. In every case the text is
        // still set below.
        try {
            textView.setBackgroundColor(Color.parseColor(fillColor));
            spannableString.setSpan(new BorderSpan(context, Color.parseColor(strokeColor), Color
                            .parseColor(textColor),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            2, context.getResources().getDisplayMetrics())), 0
                    , pkgTypeName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        textView.setText(spannableString);
    }

    /**
     * Pairs a tag with its [start, end) offsets in the final spannable. The offsets are used with
     * SPAN_EXCLUSIVE_EXCLUSIVE.
     */
    public static class TagSpan {
        public MTag tag;
        public int start;
        public int end;

        public TagSpan(MTag tag, int start, int end) {
            this.tag = tag;
            this.start = start;
            this.end = end;
        }
    }

    /**
     * If the class or field cannot be found, or the field cannot be read, the exception is printed
     * and the method returns without changing anything.
     */
    public static void clearTextLineCache() {
        // clears the static TextLine cache of android.text.TextLine via reflection
        Field cachedField = null;
        try {
            cachedField = Class.forName("android.text.TextLine").getDeclaredField("sCached");
            cachedField.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cachedField != null) {
            Object cached = null;
            try {
                // The field is static, so it is read with a null instance.
                cached = cachedField.get(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (cached != null) {
                // Array.getLength and Array.set work on the array reflectively, so the element
                // type never has to be named.
                for (int i = 0, len = Array.getLength(cached); i < len; i++) {
                    Array.set(cached, i, null);
                }
            }
        }
    }
}
