/*
 * Drives a collapsing home title bar from a scroll offset. onScroll shrinks the search bar width
 * and the location icon's left margin linearly over the first 250 px. It also fades the top bar
 * background in while fading the search container background out across scrollRange pixels. Sizes
 * and layout params are captured lazily on the first scroll. reset puts the original layout back
 * and clears them so the next scroll captures them again.
 */
package com.rt.market.fresh.home.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import lib.core.util.ByteStreamSource;
import com.torsano.lib.core.app.DeviceInfo;
import lib.resource.R;

public class HomeTitleScrollHelper {

    private Context mContext;
    private int scrollRange;
    private View topBarView;
    private LinearLayout searchContainer;
    private View searchBar;
    private ImageView locationIcon;
    private View searchBackground;
    private int initialTitleWidth = 0;
    private LinearLayout.LayoutParams imageLayoutParams;
    private int leftMargin = 0;

    public HomeTitleScrollHelper(Context context, View topView, LinearLayout searchContainer, ImageView locationIcon, View searchBar, View searchBackground) {
        this.mContext = context;
        this.topBarView = topView;
        this.searchContainer = searchContainer;
        this.searchBar = searchBar;
        this.locationIcon = locationIcon;
        this.searchBackground = searchBackground;
        // Fade distance is 400/750 of the screen width, e.g. a 1080 px screen gives 1080 * 400 /
        // 750 = 576.
        this.scrollRange = (int) DeviceInfo.getInstance().getScreenWidth() * 400 / 750;
    }

    public void onScroll(int scrollY) {
        // Recomputed here in case the screen width was not yet known at construction and the range
        // came out 0, which would otherwise divide by zero below.
        if (scrollRange == 0) {
            scrollRange = (int) DeviceInfo.getInstance().getScreenWidth() * 400 / 750;
        }
        updateSearchBarLayout(scrollY);
        updateBackgroundAlpha(scrollY);
    }

    private void updateSearchBarLayout(int scrollY) {
        // Zero marks the margin as not yet captured; reset sets it back to zero.
        if (leftMargin == 0) {
            leftMargin = ByteStreamSource.getInstance().dip2px(mContext, 12.0F);
        }
        if (imageLayoutParams == null) {
            imageLayoutParams = (LinearLayout.LayoutParams) locationIcon.getLayoutParams();
        }
        // 在 0-250px 区间内，icon 左边距从 12dp 缩小到 0，宽度从初始宽度缩小到 0
        int margin = leftMargin - (int) (scrollY / 250f * leftMargin);
        if (margin < 0) {
            margin = 0;
        }
        imageLayoutParams.leftMargin = margin;

        if (initialTitleWidth == 0) {
            // Captured from the first scroll; if the bar has not been laid out yet getWidth
            // returns 0 and capture is retried next call.
            initialTitleWidth = searchBar.getWidth();
        }

        // Example: initial width 600, scrollY 100 gives 600 * 0.6 = 360.
        int searchBarWidth = (int) (initialTitleWidth * (1 - (float) scrollY / 250f));
        if (searchBarWidth < 0) {
            searchBarWidth = 0;
        }
        ViewGroup.LayoutParams layoutParams = searchBar.getLayoutParams();
        layoutParams.width = searchBarWidth;
        searchBar.requestLayout();
    }

    private void updateBackgroundAlpha(int scrollY) {
        // Outside 0..scrollRange (including negative offsets) the bar is shown fully collapsed:
        // top bar opaque, search container transparent.
        if (scrollY > scrollRange || scrollY < 0) {
            // mutate() keeps the alpha change from spreading to other views sharing the same
            // drawable state.
            topBarView.getBackground().mutate().setAlpha(255);
            searchContainer.getBackground().mutate().setAlpha(0);
            return;
        }

        int alpha = scrollY * 255 / scrollRange;
        // Example: scrollRange 576, scrollY 230 gives alpha 101, so the dark icon and solid search
        // background are used.
        if (alpha >= 100) {
            searchBackground.setBackgroundResource(R.drawable.bg_home_search_bg_color);
            locationIcon.setImageResource(R.drawable.icon_location_black);
        } else {
            searchBackground.setBackgroundResource(R.drawable.bg_home_search_90_white);
            locationIcon.setImageResource(R.drawable.icon_location_white);
        }
        topBarView.getBackground().mutate().setAlpha(alpha);
        // The search container fades twice as fast: top alpha 100 gives 55, and any top alpha of
        // 128 or more clamps to 0.
        alpha = 255 - (alpha * 2);
        if (alpha < 0) {
            alpha = 0;
        }
        searchContainer.getBackground().mutate().setAlpha(alpha);
    }

    /**
     * Restores wrap-content width and the captured icon margin, then clears the cached values so
     * the next scroll measures the new layout afresh.
     */
    public void reset() {
        initialTitleWidth = 0;
        ViewGroup.LayoutParams layoutParams = searchBar.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        searchBar.setLayoutParams(layoutParams);
        if (imageLayoutParams != null && leftMargin > 0) {
            imageLayoutParams.leftMargin = leftMargin;
            locationIcon.setLayoutParams(imageLayoutParams);
        }
        leftMargin = 0;
        imageLayoutParams = null;
    }
}
