/*
 * GridView that measures itself at the full height of all its cells by replacing the height spec.
 */
package com.calmebex.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class ScrollViewWithGridView extends GridView {

  public ScrollViewWithGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override //重新计算GridView的高度，以使得GridView在ScrollView中完全展开
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Shifted right by two because MeasureSpec keeps the mode in the top two bits.
    int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
        View.MeasureSpec.AT_MOST);
    super.onMeasure(widthMeasureSpec, expandSpec);
  }
}
