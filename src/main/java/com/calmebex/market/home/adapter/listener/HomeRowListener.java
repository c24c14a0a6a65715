/*
 * Callback contract between home rows and their host. The host hands over a block through
 * bindBlock, is told of attach, detach and visibility, and receives generic actions, merchandise
 * events and banner events. Generic actions go through onItemAction with one of the type codes
 * below.
 */
package com.calmebex.market.home.adapter.listener;

import android.view.View;

import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.home.bean.HomeBanner;
import com.calmebex.market.home.bean.HomeBlock;

public interface HomeRowListener {

    /**
     * Each code from 1 to 9 is used exactly once, though they are not listed in numeric order.
     */
    public static final int TYPE_DEFAULT = 1,
                            TYPE_BANNER = 2,
                            TYPE_BANNER_ITEM = 3,
                            TYPE_MERCHANDISE = 4,
                            TYPE_BLOCK_HEADER = 5,
                            TYPE_FOOTER = 9,
                            TYPE_CATEGORY = 6,
                            TYPE_LOCATION = 7,
                            TYPE_SPLIT = 8;

    // 绑定block
    void bindBlock(HomeBlock block);

    void onRowAttached();

    void onRowDetached();

    boolean isRowVisible();

    // 通用事件
    void onItemAction(View view ,int type , Object... target);

    // Merchandise 内部事件
    void onMerchandiseClick(View view, Merchandise merchandise, int position);
    void onMerchandiseAction(View view, Merchandise merchandise , String type , int position);
    void onMerchandiseLongClick(View view,  Merchandise merchandise, int position);

    // Banner 内部事件
    void onBannerClick(View view, HomeBanner banner);
    void onBannerItemClick(View view,HomeBanner banner, int position);
    void onBannerLongClick(View view, HomeBanner banner, int position);
    void onBannerTouch(View view,  HomeBanner banner, int position);

}
