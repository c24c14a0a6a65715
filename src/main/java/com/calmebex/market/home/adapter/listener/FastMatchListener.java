/*
 * Callback contract that fast-delivery home rows use to report taps to their host. Generic events
 * go through onItemEvent with a type code and any targets; the banner row passes TYPE_BANNER and
 * the tapped HomeBanner.
 */
package com.calmebex.market.home.adapter.listener;

import android.view.View;

import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.home.bean.HomeBanner;

public interface FastMatchListener {

    /**
     * These five codes have the same values as the matching codes in HomeRowListener.
     */
    public static final int TYPE_DEFAULT = 1,
            TYPE_BANNER = 2,
            TYPE_MERCHANDISE = 4,
            TYPE_CATEGORY = 6,
            TYPE_LOCATION = 7;

    // 常规事件
    void onItemEvent(View view , int type , Object ...targets);

    // Merchandise 内部事件
    void onMerchandiseClick(View view, Merchandise merchandise, int position);
    void onMerchandiseLongClick(View view,  Merchandise merchandise, int position);

    // Banner 内部事件
    void onBannerClick(View view, HomeBanner banner);
    void onBannerTouch(View view,  HomeBanner banner, int position);
}
