/*
 * Lays its children out left to right in wrapping rows, like a flow layout, with the children
 * supplied by a CustomListAdapter. onMeasure measures each child at its natural width, and at a
 * fixed height when itemHeight is set. onLayout places the children, starts a new row when the
 * running width passes the view width, and optionally stops after maxLines rows. It then rewrites
 * its own layout height to one average row or to all rows and reports the row count. While
 * addChildPending is set, layout posts a delayed message whose handler clears the flags and calls
 * adapter.attachTo again, which rebuilds the children once more.
 */
package com.rt.market.fresh.detail.view.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 自定义ListView组件，相当于通过代码动态往RelativeLayout里添加视图。
 */
public class CustomListView extends RelativeLayout {
    /**
     * 最大行数
     */
    private int maxLines = 0;
    private CustomListAdapter adapter;
    /**
     * 平均每行的高度
     */
    public int min;
    /**
     * 记录该自定义布局显示所需的高度，无论是收缩还是展开都是它的值
     */
    public int max;
    /**
     * Read in pixels from the itemHeight styled attribute; when it is non-zero, onMeasure gives
     * every child exactly this height.
     */
    private float itemHeight = 0;
    /**
     *是否展开标志位
     */
    private int isExpand = 1;
    /**
     * 是否是水平的
     */
    private boolean horizontal = false;
    /**
     * This is the only message the handler acts on; removing queued copies before sending keeps at
     * most one rebuild pending.
     */
    private static final int MSG_RELAYOUT = 1;
    /**
     * Static, so every instance shares it. Layout scheduling uses the per-instance flag below.
     */
    private static boolean addChildType = false;
    /**
     * While it is true, layout posts one deferred adapter rebuild for this instance.
     */
    boolean addChildPending = false;

    public CustomListView(Context context) {
        this(context, null);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The TypedArray is recycled in finally, so it is released even if a read throws.
        TypedArray a = context.obtainStyledAttributes(attrs, lib.ui.R.styleable.customListView);
        try {
            this.itemHeight = a.getDimension(lib.ui.R.styleable.customListView_itemHeight, 0);
            this.horizontal = a.getBoolean(lib.ui.R.styleable.customListView_horizontal, false);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onLayout(boolean isChanged, int left, int top, int right, int bottom) {
        int childCount = getChildCount();
        int leftP = 0;
        int topP = 0;
        //记录折行数
        int line = 0;
        for (int m = 0; m < childCount; m++) {
            View child = getChildAt(m);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            int dividerWidth = getDividerWidth();

            //控制子视图折行时，除第一个子视图外其它子视图的左边留空隙
            int tempWidth = (leftP == 0) ? (child.getVisibility() == View.GONE ? 0 : childWidth) : (child.getVisibility() == View.GONE ? 0 : dividerWidth + childWidth);

            // The first child of a row adds only its width and later ones also add the divider;
            // GONE children add 0 but are still positioned below.
            leftP += tempWidth;
            
            // Wrapping compares the running right edge with this width, while the first-row test
            // below uses the absolute right coordinate.
            int b = right - left;

            //如果是第一个子视图时
            if (0 == m && leftP <= right)
                //保存第一行时父视图的高度
                topP += childHeight;

            // Example: width 300, children 120 wide, divider 10: the second child ends at 250, and
            // the third would reach 380, so it opens a new row at x=0 and leftP becomes 120. With
            // maxLines 2 the break fires at the second wrap, so children from the third row on are
            // not positioned in this pass.
            if (leftP > b) {
                //maxLines是0时不限制行数
                if (maxLines != 0 && line + 1 > (maxLines-1))
                    break;
                line++;
                topP += childHeight + getDividerHeight();
                child.layout(0, topP - childHeight, childWidth, topP);
                leftP = childWidth;
            } else
                child.layout(leftP - childWidth, topP - childHeight, leftP, topP);
        }
        // With rows totalling 150px over 3 rows, min is 50 and max 150; with no children both are
        // 0, because line stays 0.
        min = topP / (line + 1);
        max = topP;
        ViewGroup.LayoutParams params = this.getLayoutParams();
        // An isExpand of 0 collapses the view to one average row; any other value shows every row.
        if (isExpand == 0)
            params.height = topP / (line + 1);
        else
            params.height = topP;

        // A horizontal view that fits on a single row shrinks its width to the width it uses.
        if (horizontal && line < 1)
            params.width = leftP;

        // Rows are counted from 1, and the listener is called on every layout pass, not only when
        // the count changes.
        if (null != lineListener)
            lineListener.onLineCount(line + 1);

        // setLayoutParams also requests a new layout.
        setLayoutParams(params);
        // The 50 ms delay, together with the removal of earlier messages, merges several layout
        // passes into one rebuild.
        if (addChildPending) {
            mHandler.removeMessages(MSG_RELAYOUT);
            mHandler.sendEmptyMessageDelayed(MSG_RELAYOUT, 50);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Either way the view takes the full size of both specs; a 0 spec is UNSPECIFIED, so
        // children report their natural width, and their natural height too when itemHeight is 0.
        if (this.itemHeight != 0) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));

            int childMeasuredHeightMeasureSpec = MeasureSpec.makeMeasureSpec((int) this.itemHeight, MeasureSpec.EXACTLY);

            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(0, childMeasuredHeightMeasureSpec);
            }
        } else {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(0, 0);
            }
        }
    }

    /**
     * Set by setAdapter and notifyDataSetChanged, and cleared by the handler's rebuild.
     */
    public static boolean isAddChildType() {
        return addChildType;
    }

    public static void setAddChildType(boolean addChildType) {
        CustomListView.addChildType = addChildType;
    }

    /**
     * Bound to the main looper, so the deferred rebuild runs on the UI thread; as an inner class
     * it refers to this view while a message is queued.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RELAYOUT:
                    // Both flags are cleared before attachTo, so the layout that the rebuild
                    // triggers does not queue another rebuild.
                    addChildPending = false;
                    setAddChildType(false);
                    // A view attached only through adapter.attachTo has no adapter here, so the
                    // message only clears the flags.
                    if (adapter != null) {
                        adapter.attachTo(CustomListView.this);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Gaps in pixels, 0 by default: dividerHeight between rows and dividerWidth between children
     * in a row.
     */
    private int dividerHeight = 0;

    private int dividerWidth = 0;

    public int getDividerHeight() {
        return dividerHeight;
    }

    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    public int getDividerWidth() {
        return this.dividerWidth;
    }

    public void setDividerWidth(int dividerWidth) {
        this.dividerWidth = dividerWidth;
    }

    /**
     * 设置是否作为水平布局单位
     *
     * @param horizontal
     */
    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    /**
     * 设置给当前布局组件绑定数据源
     *
     * @param adapter
     */
    public void setAdapter(CustomListAdapter adapter) {
        // The adapter must be non-null; the pending flag makes the first layout after this
        // immediate build post one more rebuild.
        this.adapter = adapter;
        addChildPending = true;
        setAddChildType(true);
        adapter.attachTo(CustomListView.this);
    }

    /**
     * 获得绑定的数据源adapter
     *
     * @return
     */
    public CustomListAdapter getAdapter() {
        return adapter;
    }

    private LineCountListener lineListener;

    /**
     * 获得当前的行数
     *
     * @param lineListener
     */
    public void setGetLines(LineCountListener lineListener) {
        this.lineListener = lineListener;
    }

    /**
     * 为元素绑定点击事件
     *
     * @param listener
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        // Before setAdapter this does nothing; the adapter remembers the listener and re-applies
        // it after each rebuild.
        if (adapter != null)
            adapter.setOnItemClickListener(listener);

    }

    /**
     * 为元素绑定长点击事件
     *
     * @param listener
     */
    public void setOnItemLongClickListener(CustomItemLongClickListener listener) {
        if (adapter != null)
            adapter.setOnItemLongClickListener(listener);
    }

    /**
     * 接口：获取当前的行数
     */
    public interface LineCountListener {
        void onLineCount(int line);
    }

    /**
     * 直接控制视图的行数，不通过真实数据来控制
     *
     * @param maxLines
     */
    public void setMaxLines(int maxLines) {
        // 0 means no limit; a value n above 0 lays out at most n rows, for example 1 stops at the
        // first wrap.
        this.maxLines = maxLines;
    }

    /**
     * 初始化该参数
     *
     * @param isExpand
     */
    public void setIsExpand(int isExpand) {
        // It takes effect at the next layout; the default 1 shows all rows.
        this.isExpand = isExpand;
    }
}
