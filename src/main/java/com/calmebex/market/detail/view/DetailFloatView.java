/*
 * Lays out children left to right and wraps them into rows, with a cap on how many rows are shown.
 * onMeasure measures each visible child, packs the children into FloatRow objects until the width
 * is used up, and stops once maxLines rows have been committed. It then sums the row heights for
 * its own height. onLayout places the rows built by that pass from top to bottom, so it depends on
 * onMeasure having run first. The spacing and line setters only store values and do not request a
 * new layout.
 */
package com.calmebex.market.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式布局的ViewGroup,流式可以控制标签的显示行数。
 */
public class DetailFloatView extends ViewGroup {

	/**
	 * Gap in pixels added after each child in a row and used as the x step in layoutViews.
	 */
	public static final int DEFAULT_HORIZONTAL_SPACING = 20;
	private static final int DEFAULT_VERTICAL_SPACING = 10;
	
	private int horizontalSpacing = DEFAULT_HORIZONTAL_SPACING;
	private int verticalSpacing = DEFAULT_VERTICAL_SPACING;

	/**
	 * Starts true so the first layout always places the children. After that, rows are placed
	 * again whenever they are rebuilt in onMeasure or the bounds change.
	 */
	boolean needsLayout = true;
	private FloatRow currentRow;
	private int currentRowWidth = 0;
	private List<FloatRow> rows = new ArrayList<FloatRow>();
	/**
	 * Children beyond this many rows are never added to a row, so onLayout never positions them.
	 */
	private int maxLines = Integer.MAX_VALUE;

	public DetailFloatView(Context context) {
		super(context);
	}

	public DetailFloatView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only stores the value; the change shows at the next measure and layout pass.
	 */
	public void setHorizontalSpacing(int horizontalSpacing) {
		if (this.horizontalSpacing != horizontalSpacing)
			this.horizontalSpacing = horizontalSpacing;
	}

	public void setVerticalSpacing(int verticalSpacing) {
		if (this.verticalSpacing != verticalSpacing)
			this.verticalSpacing = verticalSpacing;
	}

	public void setMaxLines(int maxLines) {
		if (this.maxLines != maxLines)
			this.maxLines = maxLines;
	}

	private void relayout() {
		requestLayout();
	}

	// Measure the children and split them into rows
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int totalHeight = 0;
		// 系统给的推荐大小
		int widthSize = MeasureSpec.getSize(widthMeasureSpec)
				- getPaddingRight() - getPaddingLeft();
		int heightSize = MeasureSpec.getSize(heightMeasureSpec)
				- getPaddingTop() - getPaddingBottom();
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		// 将属性列表清空，重新添加
		reset();

		int childCount = getChildCount();
		// 循环该ViewGroup下面所有的子视图
		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(i);
			// An exact size is passed to children as a limit, so they can measure smaller than the
			// whole width or height.
			int childWidthMode = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST
					: widthMode;
			int childHeightMode = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST
					: heightMode;
			if (childView.getVisibility() == View.GONE)
				continue;
			childView.measure(MeasureSpec.makeMeasureSpec(widthSize,
					childWidthMode), MeasureSpec.makeMeasureSpec(heightSize,
					childHeightMode));

			if (currentRow == null)
				currentRow = new FloatRow();
			// 把控件通过一定的方式一个一个的添加到currentRow里面,
			// 只要能完全加到一排了，这个Row的宽度就知道了，在就可以根据这个宽度来布局View了。
			int childWidth = childView.getMeasuredWidth();
			// The width is added before the fit check. Example: width 300, spacing 20, children
			// 100 wide: the total goes 120, then 240, then 340 for the third child, which wraps to
			// a new row that starts at 120.
			currentRowWidth += childWidth;
			if (currentRowWidth <= widthSize) { // 宽度能正好放下的情况下
				currentRow.addView(childView);
				currentRowWidth += horizontalSpacing;
				// When the trailing spacing fills the width, the row is committed at once.
				if (currentRowWidth >= widthSize) {
					if (!commitRow()) // 提交当前行
						break;
				}
			} else { // 如果一排放不下的话，如何显示。
				// A child wider than the whole row gets a row of its own and overflows the width.
				if (currentRow.getViewCount() == 0) {
					currentRow.addView(childView);
					if (!commitRow()) // just commit current row for this long
										// item
						break;
				} else {
					// A false return means maxLines is reached, so the current child is dropped
					// and measuring stops.
					if (!commitRow())
						break;
					currentRow.addView(childView);
					currentRowWidth += childWidth + horizontalSpacing;
				}
			}

		}

		// Adds the last, partly filled row; the contains check skips a row that commitRow already
		// added before the loop broke.
		if (currentRow != null && currentRow.getViewCount() > 0
				&& !rows.contains(currentRow))
			rows.add(currentRow);

		//最终的宽度长等于传进来的值
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int rowCount = rows.size();
		
		// 最终的高度就是所有的子View的高度累加
		for (int i = 0; i < rowCount; i++) {
			FloatRow row = rows.get(i);
			totalHeight += row.height;
		}

		// Example: three rows of 40 with spacing 10 give 120 + 20, plus vertical padding.
		totalHeight = totalHeight + verticalSpacing * Math.max(rowCount - 1, 0)
				+ getPaddingTop() + getPaddingBottom();
		
		int heigth = resolveSize(totalHeight, heightMeasureSpec);

		setMeasuredDimension(width, heigth);
	}

	/**
	 * 布局View
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are placed only after onMeasure rebuilt the rows or the bounds changed.
		if (needsLayout || changed) {
			needsLayout = false;
			int top = getPaddingTop(), left = getPaddingLeft();
			for (int i = 0; i < rows.size(); i++) {
				FloatRow row = rows.get(i);
				row.layoutViews(left, top);
				top += row.height + verticalSpacing;
			}
		}
	}

	private void reset() {
		rows.clear();
		currentRow = new FloatRow();
		currentRowWidth = 0;
		needsLayout = true;
	}

	// 注意currentRow是成员变量，每个实例都只有一个。，每次new只是new它的引用。
	private boolean commitRow() {
		rows.add(currentRow);
		// With maxLines 2, the second commit returns false and leaves currentRow pointing at the
		// row just added.
		if (rows.size() < maxLines) {
			currentRow = new FloatRow();
			currentRowWidth = 0;
			return true;
		} else
			return false;
	}

	private class FloatRow {
		List<View> views = new ArrayList<View>();
		int width = 0;
		int height = 0;

		public void addView(View view) {
			views.add(view);
			width += view.getMeasuredWidth();
			// The row takes the height of its tallest child, and children are aligned to the row's
			// top.
			height = height < view.getMeasuredHeight() ? view
					.getMeasuredHeight() : height;
			
		}

		public int getViewCount() {
			return views.size();
		}

		public void layoutViews(int left, int top) {
			int count = getViewCount();
			for (int i = 0; i < count; i++) {
				View childView = views.get(i);
				int viewWidth = childView.getMeasuredWidth();
				// 将childView摆放到规定的位置
				childView.layout(left, top, left + viewWidth, top
						+ childView.getMeasuredHeight());
				left += viewWidth + horizontalSpacing;
			}
		}
	}

}
