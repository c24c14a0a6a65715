/*
 * Binds the block's first three banners to a large left image and two stacked right images, in a
 * body fixed at 210 using body layout 4. bindItems, run by MiscModuleRow's bindView, styles two
 * divider lines and then sends each banner to the slot that matches its list index. Each filled
 * slot loads its image and tags the banner with its index and module string, then passes the view
 * and the banner to the listener.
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

public class ThreeBannerRow extends MiscModuleRow {
    public ThreeBannerRow(Context context, HomeBlock block, HomeRowListener listener) {
        super(context, block, listener);

        setFixedHeight(true);

        setBodyHeight(210F);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.rtfn_home_miscellaneous_module_body_4;
    }

    @Override
    public void bindItems(View body) {
        SimpleDraweeView ivLeftImage = (SimpleDraweeView) body.findViewById(R.id.banner_left);
        SimpleDraweeView ivRightTopImage = (SimpleDraweeView) body.findViewById(R.id.banner_right_top);
        SimpleDraweeView ivRightBottomImage = (SimpleDraweeView) body.findViewById(R.id.banner_right_bottom);
        View vLine1 = body.findViewById(R.id.v_line_1);
        View vLine2 = body.findViewById(R.id.v_line_2);

        List<HomeBanner> bannerList = block.getBannerList();
        // Placed before the empty check, so both lines are styled even when no banners arrive;
        // setupDividers does not consult setDividerEnabled.
        setupDividers(null, vLine1, vLine2);
        if (!StringUtils2.getInstance().isEmpty(bannerList)) {
            int size = bannerList.size();
            for (int idx = 0; idx < size; idx++) {
                HomeBanner banner = bannerList.get(idx);

                // Two banners leave banner_right_bottom unloaded here; a fourth banner (index 3)
                // has no case and is skipped.
                switch (idx) {
                    case 0:
                        loadImage(ivLeftImage, banner.getPicUrl());

                        // Tagging happens first, so the listener receives a banner that already
                        // carries its index.
                        banner.setTrackIndex(idx);
                        banner.setTrackDataModule("1034");

                        listener.onBannerClick(ivLeftImage, banner);
                        break;

                    case 1:
                        loadImage(ivRightTopImage, banner.getPicUrl());

                        banner.setTrackIndex(idx);
                        banner.setTrackDataModule("1034");

                        listener.onBannerClick(ivRightTopImage, banner);
                        break;

                    case 2:
                        loadImage(ivRightBottomImage, banner.getPicUrl());

                        banner.setTrackIndex(idx);
                        banner.setTrackDataModule("1034");

                        listener.onBannerClick(ivRightBottomImage, banner);
                        break;
                }
            }
        }
    }
}
