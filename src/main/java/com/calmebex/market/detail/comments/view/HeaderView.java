/*
 * Supplies a header whose scrolling content is the tabbed comment pager, and reports whether that
 * content is scrolled by inspecting the RecyclerView of the tab now shown.
 */
package com.calmebex.market.detail.comments.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.calmebex.market.detail.comments.view.headerview.BaseHeaderView;

public class HeaderView extends BaseHeaderView<LinearLayout, ObservableViewPager> {

  public HeaderView(Context context) {
    super(context);
  }

  public HeaderView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public HeaderView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public HeaderView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
    super(context, attrs, defStyle, defStyleRes);
  }

  /**
   * Counts the content as scrolled when the list has its own scroll offset or its first visible
   * child's top is off zero, e.g. a child at top -40 after a swipe; a missing or empty list counts
   * as not scrolled.
   */
  @Override public boolean isContentScrolled() {
    boolean scrolled = false;
    RecyclerView recycler = getContent().getCurrentTabFragment().getRecyclerView();
    if (recycler != null && recycler.getChildCount() > 0) {
      scrolled = recycler.getScrollY() != 0 || recycler.getChildAt(0).getTop() != 0;
    }
    return scrolled;
  }
}
