/*
 * Lays out a list of labels as clickable TextViews that wrap into rows inside a RelativeLayout,
 * placing each one by its left and top margins. The constructor reads styling from custom
 * attributes and takes the row width from layout_width minus the left and right margins.
 * setTextViews creates and measures one TextView per label and groups them by row, starting a new
 * row when the next label would overflow. A second pass spreads each row's leftover width as extra
 * padding and shifted margins unless rightBlank is set, then adds the views. Clicks report the
 * label's list index to the listener.
 */
package com.calmebex.market.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.detail.bean.PersonalizedLabelVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 多标签控件
 */
public class MultipleTextView extends RelativeLayout {

    private Context context;

    /* 字体颜色 */
    private int textColor;

    /* 字体大小 */
    private float textSize;

    /* 水平间隔 */
    private int horizontalSpacing;

    /* 垂直间隔 */
    private int verticalSpacing;

    /* 文字背景底色 */
    private int textBackground;

    /* 文字填充 左边 */
    private int textPaddingLeft;
    /* 文字填充 右边 */
    private int textPaddingRight;
    /* 文字填充 顶边 */
    private int textPaddingTop;
    /* 文字填充 底边 */
    private int textPaddingBottom;

    /**
     * Pixel width one row may fill. If layout_width is missing, the default -1 is kept before the
     * margins are subtracted.
     */
    private int maxLineWidth;

    /**
     * When true, no gap is spread and rows keep their leftover space on the right; setTextViews
     * sets it to true whenever fixedWidth is positive.
     */
    private boolean rightBlank;


    /* 以下为布局填充大小 */
    /* 预设控件宽 值小于等于0 不生效 */
    private float fixedWidth;
    /* 预设控件高 值小于等于0 不生效 */
    private float fixedHeight;


    public MultipleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.multipleTextView);
        textColor = typedArray.getColor(R.styleable.multipleTextView_mtv_textColor, 0xff00ff00);
        // The dimension arrives in pixels and is turned into sp for TextView.setTextSize, e.g. 36
        // px at scaledDensity 3 gives 12.
        textSize = typedArray.getDimension(R.styleable.multipleTextView_mtv_textSize, 24f);
        textSize = pxToSp(context, textSize);

        horizontalSpacing = typedArray.getDimensionPixelSize(R.styleable.multipleTextView_mtv_horizontalSpacing, 0);
        verticalSpacing = typedArray.getDimensionPixelSize(R.styleable.multipleTextView_mtv_verticalSpacing, 0);

        textBackground = typedArray.getColor(R.styleable.multipleTextView_mtv_textBackground, 0xffffffff);

        textPaddingLeft = typedArray.getDimensionPixelSize(R.styleable.multipleTextView_mtv_textPaddingLeft, 0);
        textPaddingRight = typedArray.getDimensionPixelSize(R.styleable.multipleTextView_mtv_textPaddingRight, 0);
        textPaddingTop = typedArray.getDimensionPixelSize(R.styleable.multipleTextView_mtv_textPaddingTop, 0);
        textPaddingBottom = typedArray.getDimensionPixelSize(R.styleable.multipleTextView_mtv_textPaddingBottom, 0);

        fixedWidth = typedArray.getDimension(R.styleable.multipleTextView_mtv_fixedWidth, 0f);
        fixedHeight = typedArray.getDimension(R.styleable.multipleTextView_mtv_fixedHeight, 0f);

        typedArray.recycle();

        /* 读取控件自身宽度与左右外边距，宽度无法读取时使用屏幕宽度 */
        TypedArray layoutTypedArray = context.obtainStyledAttributes(attrs, new int[]{
                android.R.attr.id, android.R.attr.background,
                android.R.attr.layout_width, android.R.attr.layout_height,
                android.R.attr.layout_marginLeft,
                android.R.attr.layout_marginRight});

        try {
            // Indexes follow the attribute array above: 2 is layout_width, and 4 and 5 are the
            // left and right margins. A value that cannot be read as a dimension throws, and the
            // screen width is used instead.
            maxLineWidth = layoutTypedArray.getDimensionPixelSize(2, -1);
        } catch (Exception e) {
            DisplayMetrics dm = getResources().getDisplayMetrics();

            maxLineWidth = dm.widthPixels;
        }
        // e.g. a width of 1000 px with margins of 20 and 20 leaves 960 for a row.
        maxLineWidth -= layoutTypedArray.getDimensionPixelSize(4, 0);
        maxLineWidth -= layoutTypedArray.getDimensionPixelSize(5, 0);

        layoutTypedArray.recycle();

    }

    public OnMultipleTVItemClickListener getOnMultipleTVItemClickListener() {
        return onMultipleTVItemClickListener;
    }

    public void setOnMultipleTVItemClickListener(
            OnMultipleTVItemClickListener onMultipleTVItemClickListener) {
        this.onMultipleTVItemClickListener = onMultipleTVItemClickListener;
    }

    /**
     * Read at click time, so a listener set after setTextViews still receives clicks.
     */
    OnMultipleTVItemClickListener onMultipleTVItemClickListener;

    /**
     * Does nothing for null or empty input. Existing children are not removed here; new views are
     * only added.
     */
    @SuppressLint("UseSparseArrays")
    public void setTextViews(ArrayList<PersonalizedLabelVO> personalizedLabelVOList) {
        if (null == personalizedLabelVOList || personalizedLabelVOList.size() == 0) {
            return;
        }
        /* 按行存放 */
        HashMap<Integer, List<TextView>> hashMap = new HashMap<Integer, List<TextView>>();

        /* 当前行的数据，初始为第一行 */
        ArrayList<TextView> lineOneItems = new ArrayList<TextView>();
        // Row keys run 0, 1, 2… in order, which lets the second pass loop over them by index.
        hashMap.put(0, lineOneItems);

        /* 当前行的顶部偏移 */
        int positionTvLine = 0;
        /* 当前行已占用的宽度 */
        int positionTvHeight = 0;

        int counts = personalizedLabelVOList.size();
        for (int i = 0; i < counts; i++) {
            /* 创建一个 TextView */
            TextView textView = new TextView(context);
            PersonalizedLabelVO labelVO = personalizedLabelVOList.get(i);
            /* 填充 TextView 属性 */
            textView.setText(labelVO.labelName);
            textView.setTextSize(textSize);
            if (!TextUtils.isEmpty(labelVO.labelColor)) {
                GradientDrawable bgDraw = new GradientDrawable();
                // Color.parseColor throws on a string it cannot parse, which ends the whole call.
                bgDraw.setColor(Color.parseColor(labelVO.labelColor));
                textView.setBackgroundDrawable(bgDraw);
            }
            textView.setTextColor(textColor);
            textView.setPadding(textPaddingLeft, textPaddingTop,
                    textPaddingRight, textPaddingBottom);
            textView.setGravity(Gravity.CENTER);
            // When maxLineWidth is 0, labels are neither capped nor forced to one line.
            if (maxLineWidth != 0) {
                textView.setMaxWidth(maxLineWidth); /* 设置 TextView 最大宽度 */
                textView.setSingleLine(true);
            }

            // The tag holds the label's list index, which the click handler passes to the
            // listener.
            textView.setTag(i);
            textView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != onMultipleTVItemClickListener) {
                        onMultipleTVItemClickListener.onItemClick(v,
                                (Integer) v.getTag());
                    }

                }
            });

            /* 测量 TextView 尺寸 */
            int measuredwidth = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int measuredheight = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            // Measuring with UNSPECIFIED specs gives the label's natural size before it is
            // attached, which the row fitting below relies on.
            textView.measure(measuredwidth, measuredheight);

            /* 获取 TextView 高度 */
            int mHeight = textView.getMeasuredHeight();

            /* TextView 计算宽度 */
            int textViewWidth = getViewWidth(textView);

            RelativeLayout.LayoutParams params;

            /* 指定了固定宽度 */
            if (fixedWidth > 0) {

                // A fixed width turns off the gap spreading in the second pass for every row.
                rightBlank = true;

                textViewWidth = (int) fixedWidth;

                if (fixedHeight > 0)
                    mHeight = (int) fixedHeight;

                params = new RelativeLayout.LayoutParams(textViewWidth,
                        mHeight);
            } else {
                params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            }

            // e.g. maxLineWidth 300, 200 px used and a next label of 120: 320 > 300, so the label
            // opens a new row at left 0. The top offset grows by this label's height plus
            // verticalSpacing.
            if (positionTvHeight + textViewWidth > maxLineWidth) {

                positionTvHeight = 0;
                positionTvLine += mHeight + verticalSpacing;
                // The label is first in its new row, so the used width restarts at its own width
                // plus spacing.
                positionTvHeight += textViewWidth + horizontalSpacing;

                params.leftMargin = 0;
                params.topMargin = positionTvLine;

                lineOneItems = new ArrayList<TextView>();
                // Using hashMap.size() as the key gives the next row number, keeping the keys
                // contiguous.
                hashMap.put(hashMap.size(), lineOneItems);
            } else {

                params.leftMargin = positionTvHeight;
                params.topMargin = positionTvLine;

                positionTvHeight += textViewWidth + horizontalSpacing;
            }
            textView.setLayoutParams(params);

            // lineOneItems always points at the current row's list.
            lineOneItems.add(textView);

        }

        // A row's leftover space is measured from its last label's right edge. It is split into
        // two equal gaps per label: each label gets one gap as extra left and right padding, and
        // its left margin shifts by two gaps for each earlier label. e.g. maxLineWidth 300 and a
        // 2-label row ending at 260 give 40 left over and a gapWidth of 40/4 = 10, so the second
        // label shifts by 20.
        for (int i = 0; i < hashMap.size(); i++) {

            int itemSize = hashMap.get(i).size();

            TextView textView = hashMap.get(i).get(itemSize - 1);
            int textViewWidth = getViewWidth(textView);
            RelativeLayout.LayoutParams rLayoutParams = (LayoutParams) textView
                    .getLayoutParams();
            int left = rLayoutParams.leftMargin;
            int right = left + textViewWidth;
            int rightPamddings = maxLineWidth - right;

            int gapWidth = 0;
            if (!rightBlank) {
                // Integer division, so any remainder stays as space on the right.
                gapWidth = rightPamddings / (itemSize * 2);
            }

            int childMarginLeft = 0;
            for (int j = 0; j < hashMap.get(i).size(); j++) {

                TextView t = hashMap.get(i).get(j);

                RelativeLayout.LayoutParams params = (LayoutParams) t
                        .getLayoutParams();
                params.leftMargin = (int) (params.leftMargin + childMarginLeft);

                // The shift for label j+1 is set after label j's margin is applied, so the first
                // label in a row never moves.
                childMarginLeft = (j + 1) * 2 * gapWidth;

                t.setPadding(t.getPaddingLeft() + gapWidth, t.getPaddingTop(),
                        t.getPaddingRight() + gapWidth, t.getPaddingBottom());
                addView(t);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

    }

    /**
     * Returns the width from the last measure pass, or 0 if the view was never measured.
     */
    public int getViewWidth(View view) {

        int measuredWidth = view.getMeasuredWidth();

        return measuredWidth;
    }

    /**
     * 将 px 值按 scaledDensity 转换为 sp
     */
    public static int pxToSp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 rounds to the nearest integer for non-negative input: 37 px at scaledDensity
        // 3 gives 12.33 + 0.5, which truncates to 12.
        return (int) (pxValue / scale + 0.5f);
    }


    /**
     * Takes effect on the next setTextViews call, which overrides it to true when fixedWidth is
     * positive.
     */
    public void setRightBlank(boolean rightBlank) {
        this.rightBlank = rightBlank;
    }


    interface OnMultipleTVItemClickListener {
        /**
         * position is the label's index in the list passed to setTextViews.
         */
        void onItemClick(View view, int position);
    }
}
