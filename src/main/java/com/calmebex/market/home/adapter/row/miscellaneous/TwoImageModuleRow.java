/*
 * Binds the block's first two banners to a left and a right image in a body fixed at 105, using
 * body layout 2, with one divider line between them. Each slot is filled by list index: its image
 * is loaded and the banner is tagged with its index and module string. The view is then handed to
 * the listener together with the banner.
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

public class TwoImageModuleRow extends MiscModuleRow {
    public TwoImageModuleRow(Context context, HomeBlock block, HomeRowListener listener) {
        super(context, block, listener);

        setFixedHeight(true);

        setBodyHeight(105F);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.rtfn_home_miscellaneous_module_body_2;
    }

    @Override
    public void bindItems(View body) {
        SimpleDraweeView ivItemLeft = (SimpleDraweeView) body.findViewById(R.id.item_left);
        SimpleDraweeView ivItemRight = (SimpleDraweeView) body.findViewById(R.id.item_right);
        View vLine = body.findViewById(R.id.v_line);

        List<HomeBanner> bannerList = block.getBannerList();
        // Styled before the empty check, so the line is set up even with no banners;
        // setDividerEnabled does not affect setupDividers.
        setupDividers(null, vLine);
        if (!StringUtils2.getInstance().isEmpty(bannerList)) {
            int size = bannerList.size();
            for (int idx = 0; idx < size; idx++) {
                HomeBanner banner = bannerList.get(idx);

                // A single banner leaves item_right unloaded; a third banner (index 2) has no case
                // and is skipped.
                switch (idx) {
                    case 0:
                        loadImage(ivItemLeft, banner.getPicUrl());

                        banner.setTrackIndex(idx);
                        banner.setTrackDataModule("1034");

                        listener.onBannerClick(ivItemLeft, banner);
                        break;

                    case 1:
                        loadImage(ivItemRight, banner.getPicUrl());

                        banner.setTrackIndex(idx);
                        banner.setTrackDataModule("1034");

                        listener.onBannerClick(ivItemRight, banner);
                        break;
                }
            }
        }
    }
}
