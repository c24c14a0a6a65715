/*
 * Lays out word chips in rows for the search screen: each chip is added to the current horizontal
 * row, and when that row becomes as wide as the screen, the chip moves to a new row in the
 * caller's vertical container. addIndexedWord and addWord build a chip with createWordView and
 * pass it to addToRow. currentRow carries the row being filled from one call to the next, so chips
 * fill rows in the order they are added. When truncation is on, labels are cut by their GBK byte
 * length and get a trailing "...".
 */
package com.rt.market.fresh.search.view;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.nio.charset.Charset;

import lib.res.R;

/**
 * 流式布局（搜索界面历史搜索flow专家，热门搜索flow专用）
 */
public class SearchHistoryFlowLayout {

    /**
     * Cast to Activity in addToRow and getScaledDensity, so callers must pass an Activity here.
     */
    protected Context context;

    /**
     * Receives every row created by addToRow, in order.
     */
    protected LinearLayout rowContainer;

    /**
     * Stays null until the first word is added, then points at the last row appended to
     * rowContainer; only that row receives new chips.
     */
    protected LinearLayout currentRow = null;

    // 是否开启文字裁剪
    protected boolean truncateEnabled;
    // 文字长度限制
    protected int maxEms;

    /**
     * Rows are created lazily, so constructing this adds nothing to rowContainer.
     */
    public SearchHistoryFlowLayout(Context context, LinearLayout rowContainer, boolean truncateText, int maxEms) {
        this.context = context;
        this.rowContainer = rowContainer;
        this.truncateEnabled = truncateText;
        this.maxEms = maxEms;
    }

    /**
     * 获取屏幕窗口宽度
     *
     * @return int
     * @param activity
     */
    protected int getScreenWidth(Activity activity) {
        // Stays 0 if reading the display metrics throws, and the caller gets 0 as the width.
        int screenWidth = 0;
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = activity.getWindowManager();
            wm.getDefaultDisplay().getMetrics(metrics);
            screenWidth = metrics.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenWidth;
    }

    protected float getScaledDensity() throws Exception {
        // Returns 0 when the metrics lookup throws; the throws clause never fires because the
        // exception is caught here.
        float scaledDensity = 0;
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = ((Activity) context).getWindowManager();
            wm.getDefaultDisplay().getMetrics(metrics);
            scaledDensity = metrics.scaledDensity;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return scaledDensity;
    }

    /**
     * 计算view的宽度
     *
     * @param view
     *            要计算宽度的View
     * @return 测量后的宽度
     */
    protected int measureViewWidth(View view) {
        // 计算子View的宽度
        int childMeasureSpecWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // UNSPECIFIED in both directions lets the view report its natural size, not bounded by any
        // parent. For a horizontal row this is the sum of its chips' widths including their
        // margins.
        int childMeasureSpecHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(childMeasureSpecWidth, childMeasureSpecHeight);

        return view.getMeasuredWidth();
    }

    /**
     * 添加view到当前row
     *
     * @param wordView
     * @param isAutoCreate 是否启用自动换行
     */
    protected void addToRow(View wordView, boolean isAutoCreate) {
        // The first call creates the first row lazily, so an unused layout leaves rowContainer
        // empty.
        if (currentRow == null) {
            currentRow = createRow();
            rowContainer.addView(currentRow);
        }
        // The chip is added first and the row measured afterwards, so the width check includes
        // this chip.
        currentRow.addView(wordView);

        int containerWidth = getScreenWidth((Activity) context);
        if (isAutoCreate) {
            // Subtracts 12dp of side padding on each edge. Example at density 3 on a 1080 px
            // screen: dip2px(12) is 36, so the limit becomes 1080 - 72 = 1008 px.
            containerWidth -= dip2px(12) * 2;
        }

        int currentRowWidth = measureViewWidth(currentRow);
        // At or past the limit the chip goes to a fresh row. That row is not checked again, so a
        // chip wider than the limit still sits alone on its own row.
        if (currentRowWidth >= containerWidth) {
            // The chip must leave its old row before it is added to the new one, because a View
            // can have only one parent. Adding it while it is still attached would throw
            // IllegalStateException.
            currentRow.removeViewAt(currentRow.getChildCount() - 1);
            currentRow = createRow();
            rowContainer.addView(currentRow);
            currentRow.addView(wordView);
        }
    }

    /**
     * 添加indexWord到流式布局（适用于历史搜索关键字）
     *
     * @param index
     * @param word
     * @param wordView
     * @param extraInfo
     * @param clickListener
     */
    public void addIndexedWord(int index, String word, String wordView, Object extraInfo, View.OnClickListener clickListener) {
        // History words always use the padded width limit.
        View aWordView = createWordView(index, word, wordView, extraInfo, clickListener);
        addToRow(aWordView, true);
    }

    /**
     * 添加空缺index的word到流式布局（适用于热门搜索关键字）
     *
     * @param word
     * @param wordView
     * @param extraInfo
     * @param clickListener
     */
    public void addWord(String word, String wordView, Object extraInfo, View.OnClickListener clickListener, boolean isAutoCreate) {
        // Index -1 is stored in the chip's index tag to mark a word with no position.
        View aWordView = createWordView(-1, word, wordView, extraInfo, clickListener);
        addToRow(aWordView, isAutoCreate);
    }

    /**
     * Creates a full-width, left-aligned horizontal row with a white background that chips are
     * appended to.
     */
    protected LinearLayout createRow() {
        LinearLayout linearLayout = new LinearLayout(context);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.LEFT);
        linearLayout.setBackgroundColor(context.getResources().getColor(R.color.color_white));
        return linearLayout;
    }

    /**
     * word only chooses the text color (grey when empty, main color otherwise); wordView is the
     * label actually shown. The returned view is the bordered container, not the TextView, so
     * click listeners receive the container and read index and extraInfo from its tags.
     */
    protected View createWordView(int index, String word, String wordView, Object extraInfo, View.OnClickListener clickListener) {
        TextView textView = new TextView(context);

        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // margin宽度为14dp
        textViewParams.setMargins(dip2px(14), 0, dip2px(14), 0);
        textViewParams.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(textViewParams);

        textView.setSingleLine();

        // A null or empty label leaves the TextView without text; the chip is still created.
        if (wordView != null && wordView.length() != 0) {
            if (truncateEnabled) {
                textView.setText(truncateText(wordView));
            } else {
                textView.setText(wordView);
            }
        }
        if (word == null || word.length() == 0) {
            textView.setTextColor(context.getResources().getColor(R.color.color_medium_grey));
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.color_main));
        }

        try {
            // Dividing a pixel dimension by scaledDensity turns it back into a unit-less number,
            // which is then applied as dip. Example: a 42 px dimension with scaledDensity 3 gives
            // a 14dip text size.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    context.getResources().getDimensionPixelSize(R.dimen.fc_D) / getScaledDensity());
        } catch (Exception e) {
            e.printStackTrace();
        }

        LinearLayout container = new LinearLayout(context);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                dip2px(22));
        // 5dp on every side of the chip separates neighboring chips and rows.
        int margin = dip2px(1 + 4);
        containerParams.setMargins(margin, margin, margin, margin);
        container.setLayoutParams(containerParams);
        container.addView(textView);
        container.setBackgroundResource(R.drawable.shape_search_word_border);

        // Stored as tags on the container so the shared click listener can tell chips apart.
        container.setTag(R.id.search_history_item, extraInfo);
        container.setTag(R.id.search_history_index, index);
        container.setOnClickListener(clickListener);

        return container;
    }

    /**
     * 截取文字，GBK字节数超过maxEms时，后面拼接三个点
     *
     * @param str
     * @return
     */
    public String truncateText(String str) {
        // A non-positive maxEms turns truncation off. Otherwise maxEms counts GBK bytes, where
        // ASCII characters take 1 byte and Chinese characters take 2.
        if (maxEms <= 0) {
            return str;
        }
        if (str.getBytes(Charset.forName("GBK")).length > maxEms) {
            return truncateRecursive(str);
        } else {
            return str;
        }
    }

    /**
     * Drops one character per call until the GBK byte length is at most maxEms, then appends "..."
     * (not counted toward the limit). Callers must only pass text that is already over the limit,
     * because one character is always removed. Example with maxEms 8: six Chinese characters make
     * 12 bytes, then 10, then 8, so four characters plus "..." remain.
     */
    protected String truncateRecursive(String str) {
        String result = str.substring(0, str.length() - 1);
        if (result.getBytes(Charset.forName("GBK")).length > maxEms) {
            return truncateRecursive(result);
        } else {
            return result + "...";
        }
    }

    /** 根据手机的分辨率从 dp(像素密度) 的单位 转成为 px(像素) */
    private int dip2px(float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel. Example: 14dp at density 2.75
        // is 38.5, plus 0.5 is 39 px.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
