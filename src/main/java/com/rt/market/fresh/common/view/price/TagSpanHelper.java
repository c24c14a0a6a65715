/*
 * Builds tag labels into a TextView's text. applyTags lays each tag out as plain text next to the
 * caller's string, records each tag's character range, then covers that range with a span picked
 * by the tag's form: a filled RoundBgSpan, an image span or an outlined BorderSpan. Image tags
 * load asynchronously, and their callbacks add the span to the same SpannableString and set it
 * again only if it is still the view's latest text, tracked in a weak map. setBorderMark outlines
 * a single label, and clearTextLineCache empties a platform text cache by reflection.
 */
package com.rt.market.fresh.common.view.price;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.TypedValue;
import android.widget.TextView;

import com.rt.market.fresh.common.bean.MTag;
import com.rt.market.fresh.detail.data.DetailHelper;

import lib.core.request.ParsedListener;
import lib.core.util.StringUtils2;
import lib.res.R;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 标签拼接帮助类
 */
public class TagSpanHelper {
    private static final String SEPARATOR=" ";
    /**
     * The text most recently given to each view by applyTags, used on the main thread.
     */
    private static final Map<TextView, SpannableString> sLatestText = new WeakHashMap<TextView, SpannableString>();

    private static void setIfCurrent(TextView view, SpannableString text){
        // The map check compares by identity, so a view given newer tags after this load began,
        // such as a reused list row, keeps its newer text; the string check also skips a view
        // whose text was replaced some other way.
        if(sLatestText.get(view)==text && view.getText().toString().equals(text.toString())){
            view.setText(text);
        }
    }
    public static void appendTags(Context context, TextView textView, List<MTag> tags, String originalStr){
        appendTags(context,textView,tags,originalStr,true);
    }
    /**
     * @param isSpacing 是否添加空格
     */
    public static void appendTags(Context context, TextView textView, List<MTag> tags, String originalStr,boolean isSpacing){
        // begin equals the length of the passed string, which makes applyTags put the tags after
        // it and offset every range by that length; "Name" becomes "Name " with begin 5.
        applyTags(context, textView, tags, originalStr+SEPARATOR, originalStr.length()+SEPARATOR.length(), isSpacing);
    }

    public static void prependTags(Context context, TextView textView, List<MTag> tags, String originalStr){
        prependTags(context,textView,tags,originalStr,true);
    }
    /**
     * @param isSpacing 是否添加空格
     */
    public static void prependTags(Context context, TextView textView, List<MTag> tags, String originalStr, boolean isSpacing){
        // begin 0 puts the tags before the string, with their ranges starting at offset 0.
        applyTags(context, textView, tags, originalStr, 0, isSpacing);
    }
    /**
     * @param begin 标签开始的位置，为0时标签放在原始字符串之前
     */
    public static void applyTags(Context context, TextView textView, List<MTag> tags, String originalStr, int begin, boolean isSpacing){
        if(!StringUtils2.getInstance().isEmpty(tags)){
            //将includeFontPadding设置为false
            textView.setIncludeFontPadding(false);

            if(StringUtils2.getInstance().isEmpty(originalStr)){
                originalStr+=SEPARATOR;
            }

            int tagSize=tags.size();
            String tagStr="";
            List<TagRange> tagRanges=new ArrayList<TagRange>();
            // Start of the next tag's range in the final string.
            int currentCursor=begin;
            for(MTag tag : tags){
                int end;
                String textStr="";
                // Form 1 pads the name with a space on each side so the filled box reaches past
                // the glyphs; a form other than 1, 2 or 3 adds an empty range and gets no span.
                if(tag.form==1){
                    textStr=SEPARATOR + tag.name + SEPARATOR;
                }
                if(tag.form==2){
                    textStr=SEPARATOR;  //此时用空格代表图片占位，实际根据图片宽不定
                }
                if(tag.form==3){
                    if(tag.name.length()==1){ //单个字符时后补一个空格
                        textStr=tag.name + SEPARATOR;
                    }else{
                        textStr=tag.name;
                    }
                }
                tagStr+=textStr;
                // Each range ends before the separator added next, so the gaps between tags stay
                // unstyled. With begin 0 and tags "A" (form 1) and "BC" (form 3), the ranges are
                // [0,3) and [4,6) in " A  BC ".
                end=tagStr.length()+begin;
                tagRanges.add(new TagRange(tag,currentCursor,end));
                // With one tag and isSpacing false no space follows it, so the tag touches the
                // string.
                if( tagSize != 1 || isSpacing ){  //只有一个标签时，看是否需要后置空格
                    tagStr+=SEPARATOR;
                }
                currentCursor=tagStr.length()+begin;
            }
            SpannableString spannableString=null;
            // Only begin 0 prepends; any other begin appends, and the ranges then line up only
            // when begin is the length of originalStr.
            if(begin==0){
                spannableString=new SpannableString(tagStr+originalStr);
            }else{
                spannableString=new SpannableString(originalStr+tagStr);
            }
            for(final TagRange tagRange:tagRanges){
                MTag tag=tagRange.tag;
                if(tag.form==1){
                    //设置背景色
                    try{
                        // Color.parseColor throws on a malformed color string; the catch leaves
                        // that tag as plain text and the loop goes on. The corner radius is 2 dp
                        // in pixels, truncated to int.
                        spannableString.setSpan(new RoundBgSpan(context, Color.parseColor(tag.bgcolor), Color.parseColor(tag.color), (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics())), tagRange.start, tagRange.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                if(tag.form==2){
                    //设置图标
                    final SpannableString finalSpannableString = spannableString;
                    // The listener captures tagRange and the SpannableString, so it styles the
                    // same characters of the same object that setText receives below.
                    DetailHelper.loadImage(tag.rlink, new ParsedListener() {
                        @Override
                        public void onSucceed(int reqId, Bitmap result) {
                            super.onSucceed(reqId, result);
                            finalSpannableString.setSpan(new BitmapTagSpan(context,result),tagRange.start,tagRange.end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            final TextView finalTextView = textView;
                            // The update is posted to the view, so setText runs on the main thread
                            // and only after the sLatestText check.
                            textView.post(new Runnable() {
                                @Override
                                public void run() {
                                    setIfCurrent(finalTextView, finalSpannableString);
                                }
                            });
                        }

                        @Override
                        public void onFailed(int errType, int errCode, String errDesc, Bitmap result) {
                            super.onFailed(errType, errCode, errDesc, result);
                            // On failure the range shows a bundled placeholder image instead.
                            Bitmap bitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_placeholder);
                            finalSpannableString.setSpan(new BitmapTagSpan(context,bitmap),tagRange.start,tagRange.end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            final TextView finalTextView = textView;
                            textView.post(new Runnable() {
                                @Override
                                public void run() {
                                    setIfCurrent(finalTextView, finalSpannableString);
                                }
                            });
                        }
                    });
                }
                if(tag.form==3){
                    //设置边框
                    try{
                        // The tag's border color goes into BorderSpan's bgColor argument, which
                        // BorderSpan uses as the outline color.
                        spannableString.setSpan(new BorderSpan(context, Color.parseColor(tag.bordercolor), Color.parseColor(tag.color),(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics())), tagRange.start, tagRange.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            // Recorded so image callbacks can tell whether this text is still the view's latest.
            sLatestText.put(textView, spannableString);
            textView.setText(spannableString);
        }
    }

    public static void setBorderMark(Context context, TextView textView,String markName, String color, String borderColor, String bgColor) {
        if(context == null || textView == null)return;
        if(StringUtils2.isEmpty(markName))return;

        textView.setIncludeFontPadding(false);
        // The trailing space lies outside the span, so the outline covers markName only.
        String originalStr = markName+ SEPARATOR;

        SpannableString spannableString = new SpannableString(originalStr);
       try{
            // Background and span share one try, so a malformed bgColor also skips the outline and
            // the mark shows as plain text.
            textView.setBackgroundColor(Color.parseColor(bgColor));
            spannableString.setSpan(new BorderSpan(context, Color.parseColor(borderColor), Color.parseColor(color),(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics())), 0, markName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }catch (Exception e){
            e.printStackTrace();
        }

        textView.setText(spannableString);

    }

    /**
     * A tag with its [start, end) character offsets in the built string.
     */
    public static class TagRange{
        public MTag tag;
        public int start;
        public int end;

        public TagRange(MTag tag, int start, int end) {
            this.tag = tag;
            this.start = start;
            this.end = end;
        }
    }

    /**
     * 通过反射将TextLine中sCached缓存的各项置为null
     */
    public static void clearTextLineCache() {
        Class<?> tlClass = null;
        Field cacheField = null;
        Object cacheObj = null;
        try {
            // Each step is guarded: if the class or field cannot be found or read, the null checks
            // skip the later steps.
            tlClass = Class.forName("android.text.TextLine");
            cacheField = tlClass.getDeclaredField("sCached");
            cacheField.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();

        }
        if (cacheField != null) {
            try {
                cacheObj = cacheField.get(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (cacheObj != null) {

            // Treats the field's value as an array and sets each slot to null, leaving the array
            // itself in place.
            int cacheSize = Array.getLength(cacheObj);
            for (int i = 0; i < cacheSize; i++) {
                Array.set(cacheObj, i, null);
            }
        }
    }

}
