/*
 * Lays out a full-size main view with a second panel that slides in from the right over it, and
 * drives the slide with a ViewDragHelper. The main view is the first child. The panel is the view
 * named by the slideDragView attribute, or else the second child. Touch events go to the helper,
 * whose callbacks clamp the panel, settle it open or closed on release, and store the shown
 * fraction in slideOffset, which onLayout uses to place it. onMeasure sets mainView, so it must
 * run before any drag or open/close call.
 */
package com.rt.market.fresh.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import lib.d.R;

public class RightSlidingLayout extends ViewGroup {

  /**
   * Minimum fling speed in dp per second, scaled by density below; slower releases reach
   * onViewReleased with zero velocity, so the panel's position alone decides the outcome.
   */
  private static final int MIN_FLING_VELOCITY = 400;

  /**
   * Default panelWidth in dp; at density 3 it becomes (int)(64 * 3 + 0.5) = 192 px.
   */
  private static final int DEFAULT_PANEL_WIDTH_DP = 64;

  private SlidingListener slidingListener;

  private ViewDragHelper dragHelper;

  private View mainView;

  /**
   * Left edge in px of the fully open panel, also kept free of the panel when it is measured; -1
   * until set from attributes or the default.
   */
  private int panelWidth = -1;

  private View dragView;

  /**
   * Fraction of the panel's width shown, 0 closed and 1 open; written by the drag callbacks and
   * the open/close methods, and read by onLayout so a relayout keeps the panel where it is.
   */
  private float slideOffset;

  /**
   * @Fields slidePanelHeight : 滑出部分的高度[dimen]
   */
  private int slidePanelHeight = -1;

  private int dragViewId = -1;

  public RightSlidingLayout(Context context) {
    this(context, null);
  }

  public RightSlidingLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RightSlidingLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    if (attrs != null) {
      TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.RightSlidingLayout);
      if (arr != null) {
        slidePanelHeight = arr.getDimensionPixelSize(R.styleable.RightSlidingLayout_slidePanelHeight, -1);
        panelWidth = arr.getDimensionPixelSize(R.styleable.RightSlidingLayout_slidePanelWidth, -1);
        dragViewId = arr.getResourceId(R.styleable.RightSlidingLayout_slideDragView, -1);
        arr.recycle();
      }
    }
    final float density = context.getResources().getDisplayMetrics().density;
    if (panelWidth == -1) {
      panelWidth = (int) (DEFAULT_PANEL_WIDTH_DP * density + 0.5f);
    }
    dragHelper = ViewDragHelper.create(this, 1.f, new ViewDragHelper.Callback() {
      @Override
      public int clampViewPositionHorizontal(View child, int left, int dx) {
        // Keeps the panel's left edge between panelWidth (open) and the main view's right edge
        // (off-screen); e.g. with panelWidth 192 and width 1080, a drag to 100 stops at 192.
        return Math.min(mainView.getWidth(), Math.max(left, panelWidth));
      }

      @Override
      public int getViewHorizontalDragRange(View child) {
        // Only the panel reports a horizontal range, so the helper treats no other child as
        // horizontally draggable.
        return (dragView == child) ? child.getWidth() : 0;
      }

      @Override
      public void onViewReleased(View releasedChild, float xvel, float yvel) {
        final int childWidth = releasedChild.getWidth();
        // Shown fraction, e.g. left 600 with main width 1080 and panel width 888 gives 480 / 888 ≈
        // 0.54.
        float offset = (mainView.getWidth() - releasedChild.getLeft()) * 1f / childWidth;
        int left = mainView.getWidth();
        // A leftward fling opens; with zero velocity, more than half shown opens; anything else,
        // including any rightward fling, closes.
        if (xvel < 0 || (xvel == 0 && offset > 0.5f)) {
          left = panelWidth;
        }
        // This only starts the settle; computeScroll advances it each frame after the invalidate.
        dragHelper.settleCapturedViewAt(left, releasedChild.getTop());
        invalidate();
      }

      @Override
      public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        int childWidth = changedView.getWidth();
        // Same fraction as on release, stored so onLayout and isClosed follow the drag;
        // onDrawerClosed fires only when it reaches exactly 0.
        float offset = (float) (mainView.getWidth() - left) / childWidth;
        slideOffset = offset;
        if (slidingListener != null) {
          slidingListener.onPanelSlide(slideOffset);
          if (offset == 0) {
            slidingListener.onDrawerClosed();
          }
        }
        // Hides the panel when fully off-screen and shows it once any part slides in.
        changedView.setVisibility(offset == 0 ? INVISIBLE : VISIBLE);
        invalidate();
      }

      @Override
      public void onEdgeDragStarted(int edgeFlags, int pointerId) {
        // An edge swipe captures the panel even though the touch began outside it.
        dragHelper.captureChildView(dragView, pointerId);
      }

      @Override
      public boolean tryCaptureView(View child, int pointerId) {
        return (child == dragView);
      }
    });
    // track drags starting at the right edge
    dragHelper.setEdgeTrackingEnabled(2);
    dragHelper.setMinVelocity(MIN_FLING_VELOCITY * density);
  }

  /**
   * @param slidingListener the slidingListener to set
   */
  @SuppressWarnings("javadoc")
  public void setSlidingListener(SlidingListener slidingListener) {
    this.slidingListener = slidingListener;
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // A panel id from attributes wins; onMeasure falls back to the second child only when dragView
    // is still null.
    if (dragViewId != -1) {
      dragView = findViewById(dragViewId);
    }
  }

  @Override
  @SuppressWarnings("deprecation")
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Uses the spec sizes whatever the mode, so wrap_content fills the space offered.
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    int heightSize = MeasureSpec.getSize(heightMeasureSpec);

    setMeasuredDimension(widthSize, heightSize);

    View mainView = getChildAt(0);
    MarginLayoutParams lp = (MarginLayoutParams) mainView.getLayoutParams();
    int mainWidthSpec = MeasureSpec.makeMeasureSpec(widthSize - lp.leftMargin - lp.rightMargin, MeasureSpec.EXACTLY);
    int mainHeightSpec =
        MeasureSpec.makeMeasureSpec(heightSize - lp.topMargin - lp.bottomMargin, MeasureSpec.EXACTLY);
    mainView.measure(mainWidthSpec, mainHeightSpec);

    View dragView = getChildAt(1);
    MarginLayoutParams dragLp = (MarginLayoutParams) dragView.getLayoutParams();
    // Reserving panelWidth makes a match_parent panel that much narrower than this layout, e.g.
    // 1080 - 192 = 888, so when open it starts at panelWidth.
    int dragWidthSpec =
        getChildMeasureSpec(widthMeasureSpec, panelWidth + dragLp.leftMargin + dragLp.rightMargin, dragLp.width);
    int dragHeightSpec =
        getChildMeasureSpec(heightMeasureSpec, dragLp.topMargin + dragLp.bottomMargin, dragLp.height);
    dragView.measure(dragWidthSpec, dragHeightSpec);

    this.mainView = mainView;

    if (this.dragView == null) {
      this.dragView = dragView;
    }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    final View dragView = this.dragView;
    final View mainView = this.mainView;

    MarginLayoutParams mainLp = (MarginLayoutParams) mainView.getLayoutParams();
    mainView.layout(mainLp.leftMargin, mainLp.topMargin, mainLp.leftMargin + mainView.getMeasuredWidth(),
        mainLp.topMargin + mainView.getMeasuredHeight());

    MarginLayoutParams dragLp = (MarginLayoutParams) dragView.getLayoutParams();
    int dragWidth = dragView.getMeasuredWidth();
    // slideOffset 0 puts the panel's left at the main view's right edge; 1 puts it at 1080 - 888 =
    // 192 in the example above.
    int startx = mainView.getWidth() - (int) (dragWidth * slideOffset);
    dragView.layout(startx, dragLp.topMargin, dragWidth + startx, dragLp.topMargin + dragView.getMeasuredHeight());
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    return dragHelper.shouldInterceptTouchEvent(ev);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    dragHelper.processTouchEvent(event);
    // Returning true keeps the rest of the gesture coming so the helper can track it.
    return true;
  }

  @Override
  public void computeScroll() {
    if (dragHelper.continueSettling(true)) {
      invalidate();
    }
  }

  /**
   * 抽屉是否关闭
   *
   * @return 抽屉关闭时返回 true
   */
  @SuppressWarnings("javadoc")
  public boolean isClosed() {
    // True right after closePanel, even before its animation ends, because closePanel sets
    // slideOffset first.
    return slideOffset == 0;
  }

  @SuppressWarnings("javadoc")
  public void closePanel() {
    // Set ahead of the animation; onViewPositionChanged overwrites it as the panel moves.
    slideOffset = 0;
    if (dragHelper.smoothSlideViewTo(dragView, mainView.getWidth(), dragView.getTop())) {
      ViewCompat.postInvalidateOnAnimation(this);
    }
  }

  @SuppressWarnings("javadoc")
  public void openPanel() {
    slideOffset = 1;
    if (dragHelper.smoothSlideViewTo(dragView, panelWidth, dragView.getTop())) {
      ViewCompat.postInvalidateOnAnimation(this);
    }
  }

  public void openPanelWithLayout() {
    slideOffset = 1;
    if (dragHelper.smoothSlideViewTo(dragView, panelWidth, dragView.getTop())) {
      // Unlike openPanel, it also requests a layout, which places the panel from slideOffset 1,
      // and uses postInvalidate so computeScroll runs the settle.
      requestLayout();
      postInvalidate();
    }
  }

  @Override
  protected LayoutParams generateDefaultLayoutParams() {
    // These overrides give every child MarginLayoutParams, so the casts in onMeasure and onLayout
    // hold.
    return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
  }

  @Override
  public LayoutParams generateLayoutParams(AttributeSet attrs) {
    return new MarginLayoutParams(getContext(), attrs);
  }

  @Override
  protected LayoutParams generateLayoutParams(LayoutParams p) {
    return new MarginLayoutParams(p);
  }

  /**
   * Called from the drag callbacks with the shown fraction, and once the panel is fully closed.
   */
  public interface SlidingListener {
    /**
     * @param slideOffset 滑动进度
     */
    @SuppressWarnings("javadoc")
    void onPanelSlide(float slideOffset);

    @SuppressWarnings("javadoc")
    void onDrawerClosed();
  }
}
