/*
 * Draws a horizontal delivery timeline: one icon per progress entry, spaced evenly across the
 * view, with line segments between neighbours, a label over each segment and one more for the last
 * entry. setProgressData stores the list, sizes the view from the last entry and returns an anchor
 * point and notice for the caller; onMeasure then uses that height, and onDraw lays everything out
 * from the current view width. An entry's status picks its look: 2 uses the checked icon and solid
 * line, 1 the current icon and a dashed line in the checked colour, 0 the unchecked icon and a
 * dashed line in the unchecked colour; other statuses draw nothing.
 */
package com.rt.market.fresh.order.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.rt.market.fresh.order.bean.DeliveryProgress;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.res.R;

public class DeliveryProgressView extends View {

    /**
     * The checked icon's intrinsic size sets the bounds and spacing for all three icons, so it
     * must be set whenever progress data is shown.
     */
    private Drawable iconCheckedDrawable;
    private Drawable iconCurrentDrawable;
    private Drawable iconUncheckDrawable;

    private Paint textCheckedPaint;
    private Paint textUncheckPaint;
    private Paint lineUncheckPaint;
    private Paint lineCheckedPaint;
    private Paint dashedLinePaint;

    /**
     * Only replaced by a non-empty list; a null or empty list leaves the old one in place.
     */
    private List<DeliveryProgress> progressList;

    public DeliveryProgressView(Context context) {
        this(context, null);
    }

    public DeliveryProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeliveryProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        // setLayerType exists from API 11, hence the version check; the whole view is then drawn
        // in software.
        if (Build.VERSION.SDK_INT > 10) {
            //关闭硬件加速，使用软件绘制
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        //读取自定义属性
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DeliveryProgressView);
        iconCheckedDrawable = array.getDrawable(R.styleable.DeliveryProgressView_icon_checked_src);
        iconCurrentDrawable = array.getDrawable(R.styleable.DeliveryProgressView_icon_current_src);
        iconUncheckDrawable = array.getDrawable(R.styleable.DeliveryProgressView_icon_uncheck_src);

        //定义线的画笔
        lineCheckedPaint = new Paint();
        lineCheckedPaint.setStyle(Paint.Style.STROKE);
        lineCheckedPaint.setAntiAlias(true);
        lineCheckedPaint.setColor(array.getColor(R.styleable.DeliveryProgressView_line_checked_color, Color.parseColor("#d7063b")));
        lineCheckedPaint.setStrokeWidth(dip2px(1));

        //虚线 PathEffect
        int solid = dip2px(5);
        int interval = dip2px(2);
        // 5dp dash, 2dp gap, repeated; shared by the dashed checked line and the unchecked line,
        // which differ only in colour.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{solid, interval, solid, interval}, 1);

        //定义虚线画笔
        dashedLinePaint = new Paint();
        dashedLinePaint.setStyle(Paint.Style.STROKE);
        dashedLinePaint.setAntiAlias(true);
        dashedLinePaint.setColor(array.getColor(R.styleable.DeliveryProgressView_line_checked_color, Color.parseColor("#d7063b")));
        dashedLinePaint.setStrokeWidth(dip2px(1));
        dashedLinePaint.setPathEffect(dashPathEffect);

        //未选中的线的画笔
        lineUncheckPaint = new Paint();
        lineUncheckPaint.setStyle(Paint.Style.STROKE);
        lineUncheckPaint.setAntiAlias(true);
        lineUncheckPaint.setColor(array.getColor(R.styleable.DeliveryProgressView_line_uncheck_color, Color.parseColor("#666666")));
        lineUncheckPaint.setStrokeWidth(dip2px(1));
        lineUncheckPaint.setPathEffect(dashPathEffect);

        //选中的文字画笔
        textCheckedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textCheckedPaint.setTypeface(Typeface.DEFAULT);
        textCheckedPaint.setTextSize(dip2px(12));
        textCheckedPaint.setStyle(Paint.Style.FILL);
        textCheckedPaint.setColor(array.getColor(R.styleable.DeliveryProgressView_text_checked_color, Color.parseColor("#d7063b")));

        //未选中的文字画笔
        textUncheckPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textUncheckPaint.setTypeface(Typeface.DEFAULT);
        textUncheckPaint.setTextSize(dip2px(12));
        textUncheckPaint.setStyle(Paint.Style.FILL);
        textUncheckPaint.setColor(array.getColor(R.styleable.DeliveryProgressView_text_uncheck_color, Color.parseColor("#666666")));

        array.recycle();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private int measureWidth(int widthMeasureSpec) {
        //期望的宽度
        int preferred = getWidth();
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        //最终的宽度
        int width;
        if (specMode == MeasureSpec.EXACTLY) {
            width = specSize;
        } else {
            width = preferred;
            if (specMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, specSize);
            }
        }
        return width;
    }


    /**
     * Set by setProgressData from the last entry and used as the preferred height in
     * measureHeight; zero until data arrives.
     */
    private int contentHeight;

    private int measureHeight(int heightMeasureSpec) {
        //期望的高度
        int preferred = contentHeight;
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        //最终的高度
        int height;
        if (specMode == MeasureSpec.EXACTLY) {
            height = specSize;
        } else {
            height = preferred;
            if (specMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, specSize);
            }
        }
        return height;
    }

    /**
     * Height for an entry: one text line, an 8dp gap, an extra 12dp when its node splits on spaces
     * into two or more parts, and half the icon below the line. Example: density 3, text height
     * 48px, icon 30px high, node with a space: 48 + 24 + 36 + 15 = 123px.
     */
    private int getItemHeight(DeliveryProgress progress) {
        boolean hasSubNote = !TextUtils.isEmpty(progress.node) && progress.node.split(" ").length > 1;
        return getTextHeight(textCheckedPaint) + dip2px(8) + (hasSubNote ? dip2px(12) : 0) + iconCheckedDrawable.getIntrinsicHeight() / 2;
    }

    /**
     * 设置物流信息
     */
    public Map<String, Object> setProgressData(List<DeliveryProgress> list) {
        Map<String, Object> map = new HashMap<>();
        // A null or empty list hides the view and returns an empty map; progressList and
        // contentHeight keep their old values.
        if (list != null && list.size() > 0) {
            progressList = list;
            int size = list.size() - 1;
            // These sizes use the screen width, while onDraw uses the view width, so the returned
            // point lines up with the drawing only when the view spans the screen.
            float width = dip2px(20) + iconCheckedDrawable.getIntrinsicWidth() / 2.0f;
            float item = size == 0 ? 0 : (getScreenWidth() - (width * 2)) / size;
            int baseLineHeight = dip2px(12) + getTextHeight(textCheckedPaint) + dip2px(5);
            // Middle of the first segment, minus 9dp. Example: screen 1080px, density 3, icon 30px
            // wide, 3 items. width = 60 + 15 = 75, item = (1080 - 150) / 2 = 465, mapX = (int)
            // 307.5 - 27 = 280. A single item has no segment, so item is 0 and this is its node.
            int mapX = (int) (width + (item / 2)) - dip2px(9);
            map.put("point", new Integer(
                    mapX
            ));

            map.put("notice", list.get(0).notice);
            contentHeight = getItemHeight(progressList.get(size));
            // requestLayout lets onMeasure pick up the new contentHeight; invalidate redraws with
            // the new list.
            requestLayout();
            invalidate();
        } else {
            setVisibility(GONE);
        }
        return map;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (progressList == null || progressList.size() == 0) return;

        // 列表中有空项时不绘制
        for (DeliveryProgress d : progressList) {
            if (d == null) return;
        }

        int viewWidth = getWidth();
        int viewHeight = getHeight();

        int lastDispalyIndex = progressList.size() - 1;
        int firstDisplayIndex = 0;

        int itemNumber = progressList.size();

        // 最后一项分两行显示时文字的额外偏移
        int height = TextUtils.isEmpty(progressList.get(lastDispalyIndex).node) ? 0 : (progressList.get(lastDispalyIndex).node.split(" ").length > 1 ? dip2px(12) : 0);
        int baseLineHeight = getTextHeight(textCheckedPaint) + height + dip2px(5);   // 底部线与时间轴横线的距离
        float xpading = dip2px(20) + iconCheckedDrawable.getIntrinsicWidth() / 2.0f;
        int itemPadding = dip2px(5);
        // Node i is centred at xpading + i * item. Example: width 1080, density 3, icon 30px wide,
        // 3 entries: xpading = 75 and item = 465, so nodes sit at 75, 540 and 1005; a single entry
        // gets item 0 and sits at xpading.
        float item = lastDispalyIndex == 0 ? 0 : (viewWidth - (2 * xpading)) / (lastDispalyIndex);  // 根据实际item数目而定
        float lastItemX = 0;
        // Top of every icon, chosen so the icon is vertically centred on the line drawn at
        // baseLineHeight.
        float lastItemY = baseLineHeight - ((float) (iconCheckedDrawable.getIntrinsicHeight()) / 2);

        // 底部延伸横线
        for (int i = firstDisplayIndex; i < lastDispalyIndex; i++) {
            // Each segment starts itemPadding past the right edge of icon i and stops itemPadding
            // before icon i+1; with the numbers above, segment 0 runs from 75 + 15 + 15 = 105 to
            // 105 + 465 - 30 - 30 = 510, leaving 15px before the icon at 525.
            float startX = xpading + i * item + itemPadding + iconCheckedDrawable.getIntrinsicWidth() / 2;
            float stopX = startX + item - (2 * itemPadding) - iconCheckedDrawable.getIntrinsicWidth();
            if (progressList.get(i + 1).status == 1) {
                canvas.drawLine(startX, baseLineHeight, stopX, baseLineHeight, dashedLinePaint);
            } else if (progressList.get(i + 1).status == 2) {
                canvas.drawLine(startX, baseLineHeight, stopX, baseLineHeight, lineCheckedPaint);
            } else if (progressList.get(i + 1).status == 0) {
                canvas.drawLine(startX, baseLineHeight, stopX, baseLineHeight, lineUncheckPaint);
            }
        }

        // 绘制icon
        for (int i = firstDisplayIndex; i < itemNumber; i++) {
            // Every icon uses the checked icon's intrinsic size for its bounds, whichever drawable
            // is drawn; lastItemX ends as the last icon's left edge, and the final label is
            // centred from it.
            lastItemX = xpading + i * item - iconCheckedDrawable.getIntrinsicWidth() / 2;  // 该item的x坐标
            if (progressList.get(i).status == 1) {
                iconCurrentDrawable.setBounds((int) lastItemX, (int) lastItemY, (int) lastItemX + iconCheckedDrawable.getIntrinsicWidth(), (int) lastItemY +
                        iconCheckedDrawable.getIntrinsicHeight());
                iconCurrentDrawable.draw(canvas);
            } else if (progressList.get(i).status == 2) {
                iconCheckedDrawable.setBounds((int) lastItemX, (int) lastItemY, (int) lastItemX + iconCheckedDrawable.getIntrinsicWidth(), (int) lastItemY +
                        iconCheckedDrawable.getIntrinsicHeight());
                iconCheckedDrawable.draw(canvas);
            } else if (progressList.get(i).status == 0) {
                iconUncheckDrawable.setBounds((int) lastItemX, (int) lastItemY, (int) lastItemX + iconCheckedDrawable.getIntrinsicWidth(), (int) lastItemY +
                        iconCheckedDrawable.getIntrinsicHeight());
                iconUncheckDrawable.draw(canvas);
            }
        }

        // 绘制各段文字
        for (int i = firstDisplayIndex; i < lastDispalyIndex; i++) {
            // Segment labels show entry i's value at the segment midpoint, coloured by entry i+1's
            // status, where status 1 counts as checked; they share the top offset height with the
            // last label.
            float x = xpading + i * item + item / 2;
            int y = height;
            if (progressList.get(i + 1).status == 1 || progressList.get(i + 1).status == 2) {
                drawCenteredText(canvas, textCheckedPaint, progressList.get(i).value, (int) x, y);
            } else if (progressList.get(i + 1).status == 0) {
                drawCenteredText(canvas, textUncheckPaint, progressList.get(i).value, (int) x, y);
            }
        }

        // 绘制最后1项文字描述
        if (TextUtils.isEmpty(progressList.get(lastDispalyIndex).node)) {
            Paint tempPaint = progressList.get(lastDispalyIndex).status == 2 ? textCheckedPaint : textUncheckPaint;
            Rect rect = drawCenteredText(canvas, tempPaint, progressList.get(lastDispalyIndex).value, (int) (lastItemX + iconCheckedDrawable.getIntrinsicWidth() /
                    2), height);
        } else {
            // Only the first two parts are drawn: the first at the top, the second 12dp lower, and
            // a further 2dp lower when it has no letters, CJK characters or whitespace; node
            // "Today 14:30" puts "Today" at 0 and "14:30" at 12dp + 2dp.
            String[] timeSplit = progressList.get(lastDispalyIndex).node.split(" ");
            if (timeSplit.length > 1) {
                // 第一行
                Paint tempPaint = progressList.get(lastDispalyIndex).status == 2 ? textCheckedPaint : textUncheckPaint;
                Rect rect = drawCenteredText(canvas, tempPaint, timeSplit[0], (int) (lastItemX + iconCheckedDrawable.getIntrinsicWidth() / 2), 0);

                // 第二行
                tempPaint = progressList.get(lastDispalyIndex).status == 2 ? textCheckedPaint : textUncheckPaint;
                boolean isAlphaText = isAlphaText(timeSplit[1]);
                rect = drawCenteredText(canvas, tempPaint, timeSplit[1], (int) (lastItemX + iconCheckedDrawable.getIntrinsicWidth() / 2),
                        isAlphaText ? height + dip2px(2) : height);
            } else {  // 只有1项描述
                Paint tempPaint = progressList.get(lastDispalyIndex).status == 2 ? textCheckedPaint : textUncheckPaint;
                // A single-part node is drawn at offset height, which is 0 here, plus 2dp for text
                // with no letters, CJK characters or whitespace.
                boolean isAlphaText = isAlphaText(timeSplit[0]);
                Rect rect = drawCenteredText(canvas, tempPaint, timeSplit[0], (int) (lastItemX + iconCheckedDrawable.getIntrinsicWidth() / 2), isAlphaText ? height +
                        dip2px(2) : height);
            }

        }
    }

    /**
     * 画一行居中显示的文字
     */
    private Rect drawCenteredText(Canvas canvas, Paint paint, String text, int centerX, int y) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        // y is the top of the text box, so the baseline goes at y plus the measured text height;
        // text whose centred right edge would come within 4.5dp of the view's right side is
        // right-aligned 4.5dp from it instead, and the left side is not clamped.
        if (getWidth() - (rect.width() / 2 + centerX) < dip2px(4.5f)) {
            canvas.drawText(text, getWidth() - rect.width() - dip2px(4.5f), rect.height() + y, paint);
        } else {
            canvas.drawText(text, centerX - rect.width() / 2, rect.height() + y, paint);
        }

        return rect;
    }


    /**
     * 屏幕宽度
     */
    private float getScreenWidth() {
        // Returns 0 if the window service lookup throws.
        float width = 0;
        try {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return width;
    }

    /**
     * dip转为PX
     */
    private int dip2px(float dipValue) {
        float scale = getContext()
                .getResources()
                .getDisplayMetrics()
                .density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 5dp at density 2.75 is 13.75,
        // plus 0.5 gives 14.25, so 14.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 画笔字体的高度
     */
    private int getTextHeight(Paint paint) {
        if (paint != null) {
            Paint.FontMetricsInt fontMetricsInt = new Paint.FontMetricsInt();
            paint.getFontMetricsInt(fontMetricsInt);
            return fontMetricsInt.bottom - fontMetricsInt.top;
        } else {
            return -1;
        }
    }


    /**
     * 判断字符串是否不含汉字、字母和空白字符
     */
    private boolean isAlphaText(String text) {
        // Every part of the pattern is optional, so it also matches empty strings; the length
        // stays the same only when none of those characters appear, so "14:30" gives true and
        // "Today" gives false.
        String NoOraNumber = text.replaceAll("[\u4e00-\u9fa5]*[a-z]*[A-Z]*\\s*", "");
        if (NoOraNumber.length() == text.length()) {  // 不含汉字、字母和空白字符
            return true;
        } else {
            return false;
        }
    }
}
