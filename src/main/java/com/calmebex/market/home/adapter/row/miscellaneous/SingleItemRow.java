/*
 * Binds only the block's first banner to one image in a body fixed at 96, using body layout 10;
 * SingleItemCompactRow reuses this binding at 44. The banner's image is loaded and the banner is
 * tagged with index 0 and a module string, then passed to the listener together with the image
 * view.
 */
package com.calmebex.market.home.adapter.row.miscellaneous;

import android.content.Context;
import android.view.View;

import com.torsano.lib.core.app.StringUtils2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.home.adapter.listener.HomeRowListener;
import com.calmebex.market.home.bean.HomeBanner;
import com.calmebex.market.home.bean.HomeBlock;

import java.util.List;

public class SingleItemRow extends MiscModuleRow {
    public SingleItemRow(Context context, HomeBlock block, HomeRowListener listener) {
        super(context, block, listener);

        setFixedHeight(true);

        setBodyHeight(96F);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.rtfn_home_miscellaneous_module_body_10;
    }

    @Override
    public void bindItems(View body) {
        SimpleDraweeView ivItem = (SimpleDraweeView) body.findViewById(R.id.item);

        List<HomeBanner> bannerList = block.getBannerList();
        if (!StringUtils2.getInstance().isEmpty(bannerList)) {
            int size = bannerList.size();
            for (int idx = 0; idx < size; idx++) {
                HomeBanner banner = bannerList.get(idx);

                // Only index 0 has a case, so any later banners are ignored; this row has no
                // divider lines and never calls setupDividers.
                switch (idx) {
                    case 0:
                        loadImage(ivItem, banner.getPicUrl());

                        // Tagged before onBannerClick, so the listener gets the banner with index
                        // 0 already set.
                        banner.setTrackIndex(idx);
                        banner.setTrackDataModule("1034");

                        listener.onBannerClick(ivItem, banner);
                        break;
                }
            }
        }
    }
}
