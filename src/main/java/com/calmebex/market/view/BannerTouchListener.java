package com.calmebex.market.view;

import android.view.View;

/**
 * Touch events of a BannerViewPager: a touch went down, a drag was released, or a tap hit the
 * current banner.
 */
public interface BannerTouchListener {
    void onTouchDown();

    void onTouchRelease();

    void onBannerClick(View view);
}
