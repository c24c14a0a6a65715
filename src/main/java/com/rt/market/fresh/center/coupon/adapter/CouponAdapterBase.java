/*
 * Shared helpers for coupon list rows: subclasses supply the view type and holder, while this
 * class keeps the context and the coupon state passed in at construction. It also offers
 * text-measuring utilities and a bottom sheet for store details. The measuring helpers read a
 * TextView's current width minus padding, so they give useful results only after that view has
 * been laid out. The normal coupon row calls them from a pre-draw listener, when layout is done.
 */
package com.rt.market.fresh.center.coupon.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rt.market.fresh.center.view.SpannableTextView;
import lib.core.adapter.AdapterItem;
import com.torsano.lib.core.app.DeviceInfo;
import lib.core.util.StringUtils2;
import lib.res.R;

/**
 * 优惠券列表基类
 */
public abstract class CouponAdapterBase extends AdapterItem {
    /**
     * Codes for the state field. In the code here only STATUS_4 is checked, and a state of 0 marks
     * a usable coupon.
     */
    public static final int STATUS_1 = 1;
    public static final int STATUS_2 = 2;
    public static final int STATUS_3 = 3;
    public static final int STATUS_4 = 4;
    public static final int STATUS_5 = 5;

    /**
     * Set once by the constructor; subclasses read it to choose between the usable look and the
     * greyed-out look.
     */
    public int state;
    public Context mContext;

    public CouponAdapterBase(Context mContext, int state) {
        this.mContext = mContext;
        this.state = state;
    }


    /**
     * 文本换行
     *
     * @param text TextView
     * @return result
     */
    protected String wrapText(TextView text) {
        // Rebuilds the text with explicit line breaks wherever a line would pass the view's inner
        // width. Widths are measured char by char with the view's own paint.
        String content = text.getText().toString();
        Paint textPaint = text.getPaint();
        // 控件可用的宽度
        int tvWidth = text.getWidth() - text.getPaddingLeft() - text.getPaddingRight();
        // 将内容按换行符截取
        String[] contentArray = content.replaceAll("\r", "").split("\n");
        StringBuilder sb = new StringBuilder();

        for (String contentLine : contentArray) {
            // 判断是否已经超过控件的宽度
            int length = contentLine.length();

            if (textPaint.measureText(contentLine) <= tvWidth) {// 表示内容长度不超过控件宽度。不需要换行
                sb.append(contentLine);
            } else {
                // 用来记录已经画了多长的内容
                float textWidth = 0;
                // 逐字遍历计算
                for (int j = 0; j != length; j++) {
                    char charAt = contentLine.charAt(j);
                    float charWidth = textPaint.measureText(String.valueOf(charAt));
                    textWidth += charWidth;

                    // A char stays on the current line if it still fits, or if it is the first
                    // char on the line. For example, with width 100 and a 120-wide glyph right
                    // after a break, textWidth equals charWidth, so the glyph is written alone
                    // instead of looping forever.
                    if (textWidth <= tvWidth || textWidth == charWidth) {
                        sb.append(charAt);
                    } else {// 已经满换行
                        sb.append("\n");
                        // Step back so the char that overflowed is measured again as the first
                        // char of the new line.
                        j--;
                        textWidth = 0;
                    }
                }
            }
            // Every source line ends with a newline here, including the last one.
            sb.append("\n");
        }

        // 把结尾多余的\n去掉
        if (!content.endsWith("\n")) {
            // split drops trailing empty strings, so input that ends in a newline keeps the final
            // break; otherwise the extra newline appended above is removed. Empty input yields a
            // single newline, which this step removes, giving an empty string.
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }


    // 根据需要填充文字的TextView宽度计算填充空格
    protected String spacesFor(TextView tag,TextView targetText){
        String spaces = "";
        // Measures the tag with no size limit to get its natural width, even before it has been
        // laid out.
        tag.measure(View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));

        int width = tag.getMeasuredWidth();
        // Number of spaces in the target's font needed to cover the tag. For example, a 40px tag
        // and 6px spaces give ceil(6.67)=7, and the loop adds one more, so 8 spaces leave room for
        // the tag before the name text.
        int space = (int) Math.ceil(width / targetText.getPaint().measureText(" "));
        for (int i = 0; i < space + 1; i++) {
            spaces += " ";
        }
        return spaces;
    }


    // 平铺BottomDialog
    protected void showStoreDialog(String text, DialogInterface.OnDismissListener listener) {
        final Dialog dialog = new Dialog(mContext, R.style.coupon_more_stores_action_sheet);
        LinearLayout inflate = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_coupon_storeinfo_bottom, null);
        inflate.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        TextView tvStoreInfo = (TextView) inflate.findViewById(R.id.tv_store_info);
        // Lets a long store list scroll inside the sheet.
        tvStoreInfo.setMovementMethod(ScrollingMovementMethod.getInstance());
        tvStoreInfo.setText(text);
        dialog.setContentView(inflate);
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        // Anchors the sheet at the bottom of the screen and stretches it to the full screen width.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = (int) DeviceInfo.getInstance().getScreenWidth(); // 宽度
        lp.alpha = 7.f; // 透明度
        dialogWindow.setAttributes(lp);
        dialog.show();

        // The listener runs on any dismiss, including the one from the close button.
        dialog.setOnDismissListener(listener);
    }

    public void setLinkText(SpannableTextView textView, String hintText, String linkText, int linkColor, View.OnClickListener clickListener) {
        textView.setHighlightColor(linkColor);
        // Two spaces separate the hint from the clickable link, and the link color is also used as
        // the press highlight.
        textView.setClickableText(hintText, "  " + linkText, clickListener);
    }


    // 判断文本是否超出展示范围
    protected boolean isTextOverflowing(TextView text) {
        int originMaxWidth = text.getWidth() - text.getPaddingLeft() - text.getPaddingRight();
        // Measures the whole text as one line, so the result tells whether it fits on a single
        // line; embedded newlines are not treated as breaks.
        float width = text.getPaint().measureText(text.getText().toString());
        return width > originMaxWidth;
    }


    // 计算文本宽度
    public float measureTextWidth(String content, float textSize) {
        float result = 0;
        if (StringUtils2.isEmpty(content)) {
            return result;
        }
        // A new paint with only the size set, so the result uses the default typeface rather than
        // any view's font.
        TextPaint paint = new TextPaint();
        paint.setTextSize(textSize);
        result = paint.measureText(content);

        return result;
    }

    // 计算文本行数
    public int countLines(String content, TextView label) {
        if(StringUtils2.isEmpty(content) || StringUtils2.isNull(label)) {
            return 0;
        }
        int maxLineWidth = label.getWidth() - label.getPaddingLeft() - label.getPaddingRight();
        int maxLineCount = 0;
        float width = label.getPaint().measureText(content);
        // Estimates lines from the total single-line width; for example, 250px of text in a 100px
        // label gives ceil(2.5)=3. Word wrapping is not considered. If the label has no width yet,
        // the division is by zero and the cast yields Integer.MAX_VALUE.
        maxLineCount = (int) Math.ceil(width / maxLineWidth);
        return maxLineCount;
    }
}
