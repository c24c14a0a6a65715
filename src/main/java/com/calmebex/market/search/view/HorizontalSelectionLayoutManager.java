/*
 * Measures a RecyclerView so it can wrap its content. When the parent does not fix both sides with
 * EXACTLY, onMeasure fetches items one by one from the recycler and adds up their sizes along the
 * scroll axis. It takes the cross-axis size from the first item and stops once a bounded limit is
 * reached. Item sizes pass through the shared mChildSize array: measureChild fills it, or it keeps
 * a seeded size in fixed-size mode. Height is also capped at 270dp. When built from a RecyclerView
 * whose overscroll mode was 1 (OVER_SCROLL_IF_CONTENT_SCROLLS), each measure turns the view's
 * overscroll on or off depending on whether the content overflows.
 */
package com.calmebex.market.search.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import java.lang.reflect.Field;

public class HorizontalSelectionLayoutManager extends LinearLayoutManager {

    /**
     * Starting item size in pixels along the scroll axis; initChildSize seeds it and fixed-size
     * mode keeps using it.
     */
    private static final int DEFAULT_ITEM_SIZE = 100;
    /**
     * Goes false for the rest of the process after the first failed lookup or write, so later
     * calls skip reflection entirely.
     */
    private static boolean sReflectionEnabled = true;
    /**
     * Zero here serves as a size, a loop start, an array index, the MeasureSpec mode UNSPECIFIED
     * and the overscroll mode OVER_SCROLL_ALWAYS.
     */
    private static final int NO_SIZE = 0;
    private static final boolean DEBUG = false;
    private static final int OVERSCROLL_DEFAULT_MODE = 1;

    /**
     * Looked up once and shared by every instance through the static field.
     */
    private static Field sLayoutParamsField = null;
    /**
     * Size of the item last counted: index 0 is width, index 1 is height, both including margins
     * and decorations. The array persists across measures, so a position that cannot be fetched is
     * counted at the previous item's size.
     */
    private final int[] mChildSize = new int[2];
    /**
     * When true, onMeasure fetches no children and counts every item at the size held in
     * mChildSize.
     */
    private boolean mSizeFixed;
    private int mFixedItemSize = DEFAULT_ITEM_SIZE;
    /**
     * Stays 0 for the Context constructors, so the automatic overscroll switch at the end of
     * onMeasure never runs for them.
     */
    private int overScrollMode = NO_SIZE;
    /**
     * Reused for every child's decoration insets, so no Rect is allocated per measure.
     */
    private final Rect mDecorRect = new Rect();
    private final RecyclerView mRecyclerView;
    /**
     * Height cap in pixels. It applies only when the height spec is AT_MOST, because EXACTLY takes
     * heightSize directly.
     */
    private final int maxHeight;

    public HorizontalSelectionLayoutManager(Context context) {
        super(context);
        mRecyclerView = null;
        maxHeight = dp2px(context, 270);
    }

    public HorizontalSelectionLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        mRecyclerView = null;
        maxHeight = dp2px(context, 270);
    }

    public HorizontalSelectionLayoutManager(RecyclerView recyclerView) {
        super(recyclerView.getContext());
        mRecyclerView = recyclerView;
        overScrollMode = ViewCompat.getOverScrollMode(recyclerView);
        maxHeight = dp2px(recyclerView.getContext(), 270);
    }

    public HorizontalSelectionLayoutManager(RecyclerView recyclerView, int orientation, boolean reverseLayout) {
        super(recyclerView.getContext(), orientation, reverseLayout);
        mRecyclerView = recyclerView;
        overScrollMode = ViewCompat.getOverScrollMode(recyclerView);
        maxHeight = dp2px(recyclerView.getContext(), 270);
    }

    /**
     * Converts dp to pixels with the display density and rounds to the nearest whole pixel; at
     * density 3, 270dp gives 810px.
     */
    private int dp2px(Context context, float dpValue) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Accepts the three Android overscroll modes 0 to 2 and applies the value to the view. Passing
     * 1 keeps the per-measure switching on; passing 0 or 2 stops it.
     */
    public void setOverScrollMode(int overScrollMode) {
        if (overScrollMode < NO_SIZE || overScrollMode > 2) {
            throw new IllegalArgumentException("Unknown overscroll mode: " + overScrollMode);
        }
        // Only the RecyclerView constructors set the view, so this throws after construction from
        // a Context.
        if (mRecyclerView == null) {
            throw new IllegalStateException("view == null");
        }
        this.overScrollMode = overScrollMode;
        ViewCompat.setOverScrollMode(mRecyclerView, overScrollMode);
    }

    /**
     * Mode 0 is MeasureSpec.UNSPECIFIED, so a child measured with this spec may take any size on
     * that axis.
     */
    public static int unspecifiedMeasureSpec() {
        return View.MeasureSpec.makeMeasureSpec(NO_SIZE, NO_SIZE);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler,
                          RecyclerView.State state,
                          int widthSpec,
                          int heightSpec) {

        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        // Each flag is true when its spec sets a limit (AT_MOST or EXACTLY). They decide whether
        // the loop may stop early and whether the summed size is clamped.
        final boolean hasUnboundedWidth = widthMode != View.MeasureSpec.UNSPECIFIED;
        final boolean hasUnboundedHeight = heightMode != View.MeasureSpec.UNSPECIFIED;

        final boolean exactWidth = widthMode == View.MeasureSpec.EXACTLY;
        final boolean exactHeight = heightMode == View.MeasureSpec.EXACTLY;

        final int unspecified = unspecifiedMeasureSpec();

        // With both sides fixed by the parent there is nothing to wrap, so the standard
        // LinearLayoutManager measurement is used.
        if (exactWidth && exactHeight) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }

        final boolean vertical = getOrientation() == VERTICAL;
        // Seeds a size before any child is measured so fixed-size mode has a value to add.
        initChildSize(widthSize, heightSize, vertical);

        int width = NO_SIZE;
        int height = NO_SIZE;

        // Drops scrapped views before children are fetched one at a time for measuring.
        recycler.clear();
        // Positions at or beyond the state's count are not fetched from the recycler below.
        final int stateItemCount = state.getItemCount();
        final int adapterItemCount = getItemCount();


        // Example for a horizontal list: widthSpec AT_MOST 1080, items 300 wide. The sums run 300,
        // 600, 900, then 1200, which is at least 1080, so the loop stops after four items; with no
        // padding the width clamps to 1080.
        for (int i = NO_SIZE; i < adapterItemCount; i++) {
            if (vertical) {
                if (!mSizeFixed) {
                    if (i < stateItemCount) {
                        measureChild(recycler, i, widthSize, unspecified, mChildSize);
                    } else {
                        measurePlaceholder(i);
                    }
                }
                // Vertical: heights add up, while the width is taken from the first item alone.
                height += mChildSize[1];
                if (i == NO_SIZE) {
                    width = mChildSize[NO_SIZE];
                }
                // Items past the available space cannot change the clamped result, so measuring
                // stops there.
                if (hasUnboundedHeight && height >= heightSize) {
                    break;
                }
            } else {
                if (!mSizeFixed) {
                    if (i < stateItemCount) {
                        measureChild(recycler, i, unspecified, heightSize, mChildSize);
                    } else {
                        measurePlaceholder(i);
                    }
                }
                // Horizontal: widths add up, while the height is taken from the first item alone.
                width += mChildSize[NO_SIZE];
                if (i == NO_SIZE) {
                    height = mChildSize[1];
                }
                if (hasUnboundedWidth && width >= widthSize) {
                    break;
                }
            }
        }

        if (exactWidth) {
            width = widthSize;
        } else {
            // Padding is added to the summed items, then the total is limited to what an AT_MOST
            // parent allows.
            width += getPaddingLeft() + getPaddingRight();
            if (hasUnboundedWidth) {
                width = Math.min(width, widthSize);
            }
        }
        if (exactHeight) {
            height = heightSize;
        } else {
            height += getPaddingTop() + getPaddingBottom();
            if (hasUnboundedHeight) {
                // Example: first item 400 high, AT_MOST 500, density 2 so maxHeight is 540, no
                // padding. The result is min(400, min(540, 500)) = 400.
                height = Math.min(height, Math.min(maxHeight, heightSize));
            }
        }
        setMeasuredDimension(width, height);

        // The field keeps its value of 1 while the view's mode is overwritten, so the choice is
        // made again on every measure.
        if (mRecyclerView != null && overScrollMode == OVERSCROLL_DEFAULT_MODE) {
            boolean avoidOverScroll = vertical
                    ? (!hasUnboundedHeight || height < heightSize)
                    : (!hasUnboundedWidth || width < widthSize);

            // In Android's constants, 2 is OVER_SCROLL_NEVER, used when the content fits or there
            // is no limit, and 0 is OVER_SCROLL_ALWAYS, used when the content overflows.
            ViewCompat.setOverScrollMode(mRecyclerView, avoidOverScroll ? 2 : NO_SIZE);
        }
    }

    private void measurePlaceholder(int adapterPosition) {
    }

    private void initChildSize(int widthSize, int heightSize, boolean vertical) {
        // Both entries are zero only on the first measure or after an orientation change resets
        // them; otherwise the last measured size is kept.
        if (mChildSize[0] == 0 && mChildSize[1] == 0) {
            if (vertical) {
                mChildSize[0] = widthSize;
                mChildSize[1] = mFixedItemSize;
            } else {
                mChildSize[0] = mFixedItemSize;
                mChildSize[1] = heightSize;
            }
        }
    }

    @Override
    public void setOrientation(int orientation) {
        // The superclass constructor can call this override before this class's field initializers
        // run, and at that point the array is still null.
        if (mChildSize != null) {
            if (getOrientation() != orientation) {
                // The old width and height no longer match the new axes, so they are zeroed and
                // initChildSize seeds them again on the next measure.
                mChildSize[0] = NO_SIZE;
                mChildSize[1] = NO_SIZE;
            }
        }
        super.setOrientation(orientation);
    }

    /**
     * Restores the default size, which requests a layout if the size differs, and then leaves
     * fixed-size mode.
     */
    public void clearFixedSize() {
        setFixedSize(100);
        mSizeFixed = false;
    }

    /**
     * The flag is set even when the size is unchanged, but a layout is requested only when the
     * size actually changes.
     */
    public void setFixedSize(int fixedItemSize) {
        mSizeFixed = true;
        if (mFixedItemSize != fixedItemSize) {
            mFixedItemSize = fixedItemSize;
            requestLayout();
        }
    }

    /**
     * Measures one adapter position inside the parent specs after subtracting padding, margins and
     * decorations, writes its full outer size into adapterSize, and returns the view to the
     * recycler.
     */
    private void measureChild(RecyclerView.Recycler recycler,
                              int position,
                              int parentWidthSpec,
                              int parentHeightSpec,
                              int[] adapterSize) {
        View child;
        try {
            child = recycler.getViewForPosition(position);
        } catch (IndexOutOfBoundsException e) {
            return;
        }

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();

        final int hPadding = getPaddingLeft() + getPaddingRight();
        final int vPadding = getPaddingTop() + getPaddingBottom();

        final int hMargin = layoutParams.leftMargin + layoutParams.rightMargin;
        final int vMargin = layoutParams.topMargin + layoutParams.bottomMargin;

        // The private flag is set both before and after measuring the child.
        markLayoutParamsFlag(layoutParams);

        calculateItemDecorationsForChild(child, mDecorRect);

        final int hDecor = getRightDecorationWidth(child) + getLeftDecorationWidth(child);
        final int vDecor = getTopDecorationHeight(child) + getBottomDecorationHeight(child);

        // On the axis this manager scrolls, getChildMeasureSpec may hand the child an unbounded
        // spec so it can report its natural length.
        child.measure(
                getChildMeasureSpec(parentWidthSpec, hPadding + hMargin + hDecor, layoutParams.width, canScrollHorizontally()),
                getChildMeasureSpec(parentHeightSpec, vPadding + vMargin + vDecor, layoutParams.height, canScrollVertically())
        );

        // The stored size adds margins to the decorated size, matching the space the item takes in
        // the list.
        adapterSize[0] = getDecoratedMeasuredWidth(child) + layoutParams.leftMargin + layoutParams.rightMargin;
        adapterSize[1] = getDecoratedMeasuredHeight(child) + layoutParams.bottomMargin + layoutParams.topMargin;

        markLayoutParamsFlag(layoutParams);

        // Returns the view so the real layout pass can reuse it rather than inflate another.
        recycler.recycleView(child);
    }

    // Sets a private LayoutParams flag through reflection; reflection is turned off after the first failure.
    private static void markLayoutParamsFlag(RecyclerView.LayoutParams lp) {
        if (sReflectionEnabled) {
            try {
                if (sLayoutParamsField == null) {
                    sLayoutParamsField = RecyclerView.LayoutParams.class.getDeclaredField("afN");
                    sLayoutParamsField.setAccessible(true);
                }

                sLayoutParamsField.set(lp, true);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                disableReflection();
            }
        }
    }

    /**
     * One-way: nothing in the class turns reflection back on.
     */
    private static void disableReflection() {
        sReflectionEnabled = false;
    }
}
