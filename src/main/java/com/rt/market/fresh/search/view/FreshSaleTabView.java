/*
 * Horizontal tab row for the special-sale page. setTabs stores the click listener and builds one
 * FrameLayout cell with a centered TextView for each tab, and setPosition repaints the highlight.
 * selectedPosition is the shared state: buildTabs paints it while creating the cells, and
 * setPosition compares against it to skip repaints. A click only forwards the cell's index to the
 * listener, and the highlight moves only when the listener calls setPosition.
 */
package com.rt.market.fresh.search.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.calmebex.market.R;
import com.rt.market.fresh.search.bean.FreshSaleTabBean;

import java.util.ArrayList;

import lib.core.util.DensityUtil;
import lib.core.util.DisplayMetricsHelper;
import lib.core.util.EmptyChecker;

/**
 * 生活特卖集合页tab栏
 */
public class FreshSaleTabView extends LinearLayout {

    /**
     * Index of the highlighted cell, set by setTabs and by setPosition.
     */
    private int selectedPosition;

    /**
     * tab点击监听事件
     */
    public interface OnTabClickListener {
        /**
         * tab点击监听事件，选中的需要显示为选中状态,此处只是手动点击(滑动列表)
         *
         * @param position 索引
         */
        void onTabClick(int position);
    }
    public FreshSaleTabView(Context context) {
        super(context);
    }

    public FreshSaleTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FreshSaleTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private OnTabClickListener tabClickListener;

    /**
     * Starts with the first tab selected.
     */
    public void setTabs(ArrayList<FreshSaleTabBean.TabInfo> tabs, OnTabClickListener listener) {
        setTabs(tabs, 0, listener);
    }

    public void setTabs(ArrayList<FreshSaleTabBean.TabInfo> tabs, int selectedPosition, OnTabClickListener listener) {
        this.selectedPosition = selectedPosition;
        tabClickListener = listener;
        buildTabs(tabs);
    }

    private void buildTabs(ArrayList<FreshSaleTabBean.TabInfo> tabs) {
        // A null or empty list adds no cells and leaves any existing children in place.
        if (EmptyChecker.isEmpty(tabs)) {
            return;
        }
        // Example: on a 1080 px screen, 5 tabs get 1080 / 3.5 ≈ 308 px each, so three and a half
        // cells are visible; 2 tabs get 540 px each.
        float tabWidth = DisplayMetricsHelper.getInstance().getScreenWidth() / (tabs.size() > 3 ? 3.5f : tabs.size());  //如果大于3个,长度限制为3.5个
        FrameLayout layout;
        TextView textView;
        FrameLayout.LayoutParams textParams;
        // The loop ends at the first empty entry, so a list with an empty element at index 2
        // yields only cells 0 and 1.
        for (int i = 0; i < tabs.size() && !EmptyChecker.isEmpty(tabs.get(i)); i++) {
            layout = new FrameLayout(getContext());
            layout.setLayoutParams(new LayoutParams((int) tabWidth, LayoutParams.MATCH_PARENT));
            textView = new TextView(getContext());
            // The text gets a fixed 22 dp height converted to pixels and is centered in a cell
            // that spans the row's full height.
            textParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtil.getInstance().dpToPx(getContext(), 22));
            textParams.gravity = Gravity.CENTER;
            textView.setLayoutParams(textParams);
            textView.setTextSize(14);
            // A missing title shows as blank text.
            if (!EmptyChecker.isEmpty(tabs.get(i).title)) {
                textView.setText(tabs.get(i).title);
            }else{
                textView.setText("");
            }
            // The selected cell is painted here at build time, because the later setPosition call
            // does nothing for an index that is already selected.
            if (i == selectedPosition) {
                textView.setTextColor(getContext().getResources().getColor(R.color.color_fe6d2c));
                textView.setBackgroundResource(R.drawable.bg_fresh_sale_tab_checked);
            } else {
                textView.setTextColor(getContext().getResources().getColor(R.color.color_medium_grey));
                textView.setBackgroundResource(R.drawable.bg_white);
            }
            layout.addView(textView);
            // Copied into a final local so each cell's click handler reports its own index.
            final int index = i;
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view, FreshSaleTabView.class);
                    if (null != tabClickListener) {
                        tabClickListener.onTabClick(index);
                    }
                }
            });
            addView(layout);
        }
        // Keeps the selection given to setTabs; the loop above has already highlighted it.
        setPosition(selectedPosition);
    }

    public void setPosition(int index) {
        // Returns without repainting when the requested index is already selected, or when the
        // stored selection lies outside the built cells. Otherwise it stores the new index first
        // and then repaints every cell.
        if (selectedPosition == index || selectedPosition < 0 || selectedPosition >= getChildCount()) {
            return;
        }
        this.selectedPosition = index;
        FrameLayout layout;
        TextView textView;
        for (int i = 0; i < getChildCount(); i++) {
            // A child that is not a FrameLayout whose first child is a TextView is skipped, so
            // only cells built by buildTabs are repainted.
            if (!(getChildAt(i) instanceof FrameLayout)) {
                continue;
            }
            layout = (FrameLayout) getChildAt(i);
            if (layout == null || layout.getChildCount() <= 0 || !(layout.getChildAt(0) instanceof TextView)) {
                continue;
            }
            textView = (TextView) layout.getChildAt(0);
            if (i == selectedPosition) {
                textView.setTextColor(getContext().getResources().getColor(R.color.color_fe6d2c));
                textView.setBackgroundResource(R.drawable.bg_fresh_sale_tab_checked);
            } else {
                textView.setTextColor(getContext().getResources().getColor(R.color.color_medium_grey));
                textView.setBackgroundResource(R.drawable.bg_white);
            }
        }
    }
}
