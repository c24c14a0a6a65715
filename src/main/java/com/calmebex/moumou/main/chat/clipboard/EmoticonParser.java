/*
 * Turns chat text that contains <image:…> tags into display text: PNG emoticons from assets,
 * animated GIFs through an EmoticonCache, clickable URL spans, plain-text labels, and lists of tag
 * names or http image URLs. The GIF builders unescape &lt; and &gt; and may space out CJK/ASCII
 * boundaries. They then attach a GifSpan over each .gif tag whose drawable could be made.
 * collectPngRanges, collectNonGifRanges and rebuildFromRanges pass around lists of (start, end)
 * tag ranges. A shared instance comes from getInstance, and its constructor stores the application
 * context that the static helpers use.
 */
package com.calmebex.moumou.main.chat.clipboard;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;

import com.calmebex.moumou.global.MMGlobal;
import com.calmebex.moumou.main.chat.bean.MMChatEmojiBean;
import com.calmebex.moumou.main.chat.view.gif.GifDrawable;
import com.calmebex.moumou.main.chat.view.gif.GifSpan;
import com.calmebex.moumou.main.chat.widget.EmojiManager;
import com.calmebex.moumou.main.chat.widget.MMEmoticonsKeyBoard;
import com.calmebex.moumou.utils.CommonUtils;
import com.calmebex.moumou.views.ColoredClickableSpan;

import java.io.IOException;
import java.io.InputStream;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情解析
 */

public class EmoticonParser {
    // 匹配 <image:xxx> 标签
    public static final Pattern emojiPattern = Pattern.compile("<image:+(\\S+?)>");
    /**
     * "http+" matches "htt" plus one or more "p", so group 1 begins right after "http"; callers
     * add "http" back, e.g. a tag <image:https:…> yields a group starting with "s:".
     */
    public static final Pattern httpImagePattern = Pattern.compile("<image:http+(\\S+?)>");
    /**
     * A letter scheme, "://", then every non-space character up to the next whitespace, so
     * trailing punctuation becomes part of the URL.
     */
    public static final Pattern urlPattern = Pattern.compile("([a-zA-Z]+://[^\\s]*)");
    public static final Pattern urlPrefixPattern = Pattern.compile("((?:https?[:]//)|(?:www\\.)).[\\S]*");
    /**
     * With the four patterns below it matches addresses on the app's own hosts; all five are used
     * with find, so a hit anywhere in the string counts.
     */
    public static final Pattern siteDomainPattern =
            Pattern.compile("(?:https?[:]//)?(?:[-\\w_]+\\.){1,3}(?:shop\\.example|beta1\\.mall\\.example|dev1\\.mall\\.example|idc1\\.mall\\.example|mall\\.example).*");
    public static final Pattern whImagePattern = Pattern.compile("(?:https?[:]//)?wh-image01\\.mall\\.example.*");
    public static final Pattern ipAddressPattern = Pattern.compile("(?:https?[:]//)?10.202.249.218.*");
    public static final Pattern cdnImagePattern = Pattern.compile("(?:https?[:]//)?img\\d+\\.mall-img\\.example.*");
    public static final Pattern siteWwwPattern = Pattern.compile("(?:https?[:]//)?(?:www\\.)?shop\\.example.*");
    /**
     * Static but assigned only in the constructor, so getContext and getAvailableMemoryMb see null
     * until getInstance has been called once.
     */
    private static Context appContext;
    private EmoticonCache emoticonCache = new EmoticonCache(); // 缓存

    protected EmoticonParser() {
        appContext = MMGlobal.getAppContext();
    }

    /**
     * The holder class is initialized on the first call, so the instance is created lazily and
     * once, with JVM class initialization guarding concurrent first calls.
     */
    public static EmoticonParser getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * availMem is in bytes, and dividing by 1024 twice gives whole megabytes, truncated;
     * 1,610,612,736 bytes gives 1536.
     */
    public static int getAvailableMemoryMb() {
        ActivityManager activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return (int) (memoryInfo.availMem / 1024 / 1024);
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * 释放
     */
    public void releaseEmoticons() {
        // Only the cached GIFs are released; the next GIF lookup starts a fresh preload.
        if (emoticonCache != null) {
            emoticonCache.releaseGifs();
        }
    }

    /**
     * 表情转stringSpannable
     *
     * @param text 表情->   <image:b18.gif>
     *             普通表情：<image:j16.gif>
     */
    public SpannableString emojiToSpannable(Context context, String text) {
        // Returns null when text or context is null; otherwise the tags stay in the text with
        // images drawn over them.
        SpannableString spannableString = null;
        if (text != null && context != null) {
            int emoSize = CommonUtils.dip2px(context, 16.0F);

            // Unescaping first lets tags sent as &lt;image:…&gt; be matched.
            text = text.replace("&lt;", "<").replace("&gt;", ">");
            spannableString = SpannableString.valueOf(text);
            Matcher matcher = EmoticonParser.emojiPattern.matcher(spannableString);

            while (matcher.find()) {
                int startIndex = matcher.start();
                int endIndex = matcher.end();
                String emojiText = matcher.group(1);
                if (!CommonUtils.isEmpty(emojiText)) {
                    String emojiName = emojiText.replace(".png", "").replace(".gif", "");
                    // Names under three characters are skipped because the substring below needs
                    // indices 1 and 2.
                    if (emojiName.length() < 3) {
                        continue;
                    }
                    // "b18.gif" becomes "b18" and then "18", so the asset read is emoj-png/j18.png
                    // whatever the leading letter; a missing asset leaves the tag as text.
                    String posStr = emojiName.substring(1, 3);
                    Bitmap bitmap = loadAssetBitmap(context, "emoj-png/j" + posStr + ".png");
                    if (bitmap != null) {
                        Drawable bd = new BitmapDrawable(bitmap);
                        float bili = (float) bitmap.getWidth() / (float) bitmap.getHeight();
                        // Every image is drawn as a 16dp square regardless of the bitmap's aspect
                        // ratio.
                        bd.setBounds(0, 0, emoSize, emoSize);

                        spannableString.setSpan(new ImageSpan(bd), startIndex, endIndex,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }

        return spannableString;
    }

    /**
     * 从Assets中读取图片
     */
    public Bitmap loadAssetBitmap(Context context, String path) {
        // Returns null when the asset cannot be opened; decodeStream also yields null for data it
        // cannot decode.
        Bitmap image = null;
        AssetManager am = context.getResources().getAssets();
        try {
            InputStream is = am.open(path);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    public void sendDeleteKey(MMEmoticonsKeyBoard emoticonsKeyBoard) {
        // Simulates one press of the delete key on the chat input; only the key-down event is
        // dispatched.
        KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        emoticonsKeyBoard.getEtChat().onKeyDown(KeyEvent.KEYCODE_DEL, keyEventDown);
    }

    public String replaceImageTagsWithLabels(String text) {
        // Order matters: tags whose name starts with "b" become the "[表情]" label first, then http
        // tags and tags starting with "/" become "[图片]". Other tags, such as "j" PNG names, are
        // left unchanged.
        String result = text.replaceAll("<image:b+(\\S+?)>", "[表情]");
        result = result.replaceAll("<image:http+(\\S+?)>", "[图片]");
        return result.replaceAll("<image:/+(\\S+?)>", "[图片]");
    }

    /**
     * 是否包含网址
     */
    public boolean containsUrl(SpannableString variantSpan) {
        return urlPattern.matcher(variantSpan).find();
    }

    /**
     * 抽取链接
     *
     * @param spannableString
     * @return
     */
    public SpannableString linkifyUrls(final Activity activity, SpannableString spannableString, final int color) {
        // Mutates and returns the same spannable; each span captures its own URL and opens it
        // through MMGlobal's web screen when clicked.
        Matcher matcher = EmoticonParser.urlPattern.matcher(spannableString);

        while (matcher.find()) {
            int startIndex = matcher.start();
            int endIndex = matcher.end();
            final String url = matcher.group(0);
            if (startIndex >= 0 && endIndex >= 0 && endIndex > startIndex) {
                spannableString.setSpan(new ColoredClickableSpan() {
                    @Override
                    public int getTextColor() {
                        return color;
                    }

                    @Override
                    public void onClick(View widget) {
                        MMGlobal.getInitImpl().setAppWebActivity(activity, url);
                    }
                }, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    /**
     * The characters are not changed; each non-empty tag range gets the sGif string attached as a
     * span object.
     */
    public SpannableString hideImageTags(String text) {
        if (text == null) return null;
        SpannableString spannableString = SpannableString.valueOf(text);
        Matcher matcher = EmoticonParser.emojiPattern.matcher(spannableString);
        String sGif = "";
        while (matcher.find()) {
            int startIndex = matcher.start();
            int endIndex = matcher.end();
            String emojiText = matcher.group(1);
            if (!CommonUtils.isEmpty(emojiText)) {
                spannableString.setSpan(sGif, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    public SpannableString buildGifSpannable(Context context, String text) {
        if (text == null) return null;
        // Unlike emojiToSpannable, "&lt;" becomes " <" here, so each unescaped tag gains a leading
        // space.
        text = text.replace("&lt;", " <").replace("&gt;", ">");
        /** 中英交接的地方加空格 */
        text = spaceCjkBoundaries(text);
        SpannableString spannableString;
        // Holds the ranges of tags not ending in .png; the text is rebuilt from them before
        // matching only if any exist.
        ArrayList<AbstractMap.Entry<Integer, Integer>> pngIndexList = collectPngRanges(text);
        if (pngIndexList.size() > 0) {
            String rebuiltText = rebuildFromRanges(pngIndexList, text);
            spannableString = SpannableString.valueOf(rebuiltText);
        } else {
            spannableString = SpannableString.valueOf(text);
        }
        Matcher matcher = EmoticonParser.emojiPattern.matcher(spannableString);
        while (matcher.find()) {
            int startIndex = matcher.start();
            int endIndex = matcher.end();
            String emojiText = matcher.group(1);
            // Only .gif tags get a span; a null drawable, for example for an unregistered name,
            // leaves the tag as plain text.
            if (!CommonUtils.isEmpty(emojiText) && emojiText.endsWith(".gif")) {
                GifDrawable d = emoticonCache.getEmoticonDrawable(emojiText);
                if (d != null) {
                    GifSpan span = new GifSpan(d);
                    // INCLUSIVE_INCLUSIVE lets the span grow when text is inserted at either edge.
                    spannableString.setSpan(span, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
        }
        return spannableString;
    }

    /**
     * Inserts a space wherever a character above 127 meets a non-space character below 127, in
     * either order, e.g. "你a" becomes "你 a". chars is re-read after each insert, so the loop bound
     * grows and the next pair checked is the new space, which blocks a second insert. The
     * character 127 itself triggers nothing.
     */
    private String spaceCjkBoundaries(String text) {
        StringBuffer sb = new StringBuffer(text);
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if ((chars[i] > 127 && chars[i + 1] < 127 && chars[i + 1] != ' ')
                    || (chars[i] < 127 && chars[i] != ' ' && chars[i + 1] > 127)) {
                sb.insert(i + 1, " ");
                chars = sb.toString().toCharArray();
            }
        }
        return new String(chars);
    }

    /**
     * Same mapping as EmoticonCache.getEmoticonScale: below 40 gives 2.0, 50 gives 0.6, 54 and 55
     * give 2.0, and other values from 40 up give 1.1.
     */
    public float getEmoticonScale(String number) {
        int code = Integer.parseInt(number);
        float scale;
        if (code >= 40) {
            if (code == 50)
                scale = 0.6f;
            else if (code == 54 || code == 55)
                scale = 2.0f;
            else
                scale = 1.1f;
        } else {
            scale = 2.0f;
        }
        return scale;
    }

    /**
     * 收集非.png的图片位置range
     */
    private ArrayList<AbstractMap.Entry<Integer, Integer>> collectPngRanges(String text) {
        // Matches come from successive find calls, so the ranges are ascending and never overlap,
        // which rebuildFromRanges relies on.
        ArrayList<AbstractMap.Entry<Integer, Integer>> pngIndexList = new ArrayList<>();
        Matcher matcher = emojiPattern.matcher(text);
        while (matcher.find()) {
            int startIndex = matcher.start();
            int endIndex = matcher.end();
            String emojiPic = matcher.group(1);
            if (emojiPic != null && emojiPic.length() > 0 && !emojiPic.endsWith(".png")) {
                pngIndexList.add(new AbstractMap.SimpleEntry<>(startIndex, endIndex));
            }
        }
        return pngIndexList;
    }

    /**
     * 根据range拼接重建文本：依次拼接range之间的内容与range内的原始内容，再接上最后的剩余部分
     */
    private String rebuildFromRanges(ArrayList<AbstractMap.Entry<Integer, Integer>> pngIndexList, String text) {
        // Needs a non-empty list, because the tail is taken after the last range; callers check
        // the size first. With ascending, non-overlapping ranges the pieces reassemble the text
        // unchanged: "a<image:b01.gif>c" with range (1,16) gives "a" + tag + "c".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < pngIndexList.size(); i++) {
            int prevEnd = 0;
            if (i > 0) {
                prevEnd = pngIndexList.get(i - 1).getValue();
            } else {
                prevEnd = 0;
            }
            int currentStart = pngIndexList.get(i).getKey();
            int currentEnd = pngIndexList.get(i).getValue();
            if (prevEnd < currentStart) {
                builder.append(text.substring(prevEnd, currentStart));
            }
            builder.append(text.substring(currentStart, currentEnd));
        }
        builder.append(text.substring(pngIndexList.get(pngIndexList.size() - 1).getValue()));
        return builder.toString();
    }

    /**
     * 将 PNG 表情名替换为对应的 GIF 文本（无匹配则保留该PNG标签）。
     *
     * @param text 包含 <image:xxx.png> 标签的文本
     * @return 替换后的字符串
     */
    public String replacePngTagsWithGifText(String text) {
        if (text == null) return null;
        String rebuiltText = text;
        // 非.png的range
        ArrayList<AbstractMap.Entry<Integer, Integer>> pngIndexList = collectPngRanges(text);
        if (pngIndexList.size() > 0) {
            rebuiltText = rebuildFromRanges(pngIndexList, text);
        }
        SpannableString spannableString = SpannableString.valueOf(rebuiltText);
        String result = String.valueOf(spannableString);
        // Matches come from the rebuilt text, while replacements go into result, a separate String,
        // so matcher positions are unaffected.
        Matcher matcher = EmoticonParser.emojiPattern.matcher(spannableString);
        while (matcher.find()) {
            String emojiText = matcher.group(1);
            // Only .png tags are looked up; the first emoji bean whose name equals the tag name
            // without ".png" supplies the GIF text.
            if (!CommonUtils.isEmpty(emojiText) && emojiText.endsWith(".png")) {
                String emojiTextSf = emojiText.replace(".png", "");
                String gifText = "";
                ArrayList<MMChatEmojiBean> emojis = EmojiManager.getInstance().getEmojis();
                for (MMChatEmojiBean e : emojis) {
                    if (e.getEmojiName().equals(emojiTextSf)) {
                        gifText = e.getGifText();
                        break;
                    }
                }
                if (gifText != null && gifText.length() > 0) {
                    // String.replace swaps every occurrence at once, so a repeated tag is handled
                    // on its first match. The key uses a single colon, so a tag written with
                    // several colons is not replaced.
                    String key = "<image:" + emojiTextSf + ".png>";
                    result = result.replace(key, gifText);
                }
            }
        }
        return result;
    }

    /**
     * Works like buildGifSpannable, except that CJK boundaries are not spaced and the rebuild uses
     * tags not ending in .gif.
     */
    public SpannableString buildSpannableSkippingGif(Context context, String text) {
        if (text == null) return null;
        text = text.replace("&lt;", " <").replace("&gt;", ">");
        SpannableString ss;
        ArrayList<AbstractMap.Entry<Integer, Integer>> nonGifList = collectNonGifRanges(text);
        if (nonGifList.size() > 0) {
            String rebuilt = rebuildFromRanges(nonGifList, text);
            ss = SpannableString.valueOf(rebuilt);
        } else {
            ss = SpannableString.valueOf(text);
        }
        Matcher matcher = EmoticonParser.emojiPattern.matcher(ss);
        while (matcher.find()) {
            int startIndex = matcher.start();
            int endIndex = matcher.end();
            String emojiText = matcher.group(1);
            if (!CommonUtils.isEmpty(emojiText) && emojiText.endsWith(".gif")) {
                GifDrawable d = emoticonCache.getEmoticonDrawable(emojiText);
                if (d != null) {
                    GifSpan span = new GifSpan(d);
                    ss.setSpan(span, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
        }
        return ss;
    }

    /**
     * Collects the ranges of non-empty tags whose name does not end in .gif, in ascending order.
     */
    private ArrayList<AbstractMap.Entry<Integer, Integer>> collectNonGifRanges(String text) {
        ArrayList<AbstractMap.Entry<Integer, Integer>> list = new ArrayList<>();
        Matcher matcher = emojiPattern.matcher(text);
        while (matcher.find()) {
            int startIndex = matcher.start();
            int endIndex = matcher.end();
            String emojiText = matcher.group(1);
            if (emojiText != null && emojiText.length() > 0) {
                if (!emojiText.endsWith(".gif")) {
                    list.add(new AbstractMap.SimpleEntry<>(startIndex, endIndex));
                }
            }
        }
        return list;
    }

    public ArrayList<String> extractImageNames(String text) {
        ArrayList<String> tags = new ArrayList<String>();
        tags.clear();
        // Otherwise returns every tag's group 1 in text order, including duplicates and http
        // addresses.
        if (text == null) return null;
        text = text.replace("&lt;", "<").replace("&gt;", ">");

        SpannableString spannableString = SpannableString.valueOf(text);
        final Matcher matcher = EmoticonParser.emojiPattern.matcher(spannableString);
        while (matcher.find()) {
            String emojiText = matcher.group(1);
            tags.add(emojiText);
        }
        return tags;
    }

    public boolean isExternalLink(String resUrl) {
        Matcher m = urlPrefixPattern.matcher(resUrl);
        if (m.find()) {
            boolean a = siteDomainPattern.matcher(resUrl).find();
            boolean b = whImagePattern.matcher(resUrl).find();
            boolean c = ipAddressPattern.matcher(resUrl).find();
            boolean d = cdnImagePattern.matcher(resUrl).find();
            boolean e = siteWwwPattern.matcher(resUrl).find();
            return !(a || b || c || d || e);
        }
        return false;
    }

    public ArrayList<String> extractHttpImageUrls(String text) {
        if (text == null) return null;
        ArrayList<String> urls = new ArrayList<String>();
        Matcher matcher = httpImagePattern.matcher(text);
        while (matcher.find()) {
            String emojiText = matcher.group(1);
            if (emojiText != null && emojiText.length() > 0) {
                // Restores the prefix the pattern consumed; for <image:https:…> the group starts
                // with "s:" and the result with "https:".
                urls.add("http" + emojiText);
            }
        }
        return urls;
    }

    /**
     * Splits the text into plain-text pieces and image URLs in order, e.g. "hi <image:http…>
     * there" gives "hi ", the URL, then " there". Adjacent tags add no empty piece, because then s
     * equals before.
     */
    public ArrayList<String> splitHttpImageText(String text) {
        if (text == null) return null;
        ArrayList<String> list = new ArrayList<String>();
        Matcher matcher = httpImagePattern.matcher(text);
        int before = 0;
        String last = "";
        while (matcher.find()) {
            // This is reset on every match, so only text after the final tag is appended at the
            // end; text between tags is added as the next gap. Empty trailing text is not added.
            last = "";
            int s = matcher.start();
            int e = matcher.end();
            String emojiText = matcher.group(1);
            if (s != before) {
                String t = text.substring(before, s);
                list.add(t);
            }
            if (emojiText != null && emojiText.length() > 0) {
                String l = text.substring(e);
                if (l.length() > 0) {
                    last = text.substring(e);
                }
                list.add("http" + emojiText);
            }
            // before marks the end of the last tag, so the next gap starts there.
            before = e;
        }
        if (last != null && last.length() > 0) {
            list.add(last);
        }
        return list;
    }

    private static class InstanceHolder {
        private static final EmoticonParser instance = new EmoticonParser();
    }
}
