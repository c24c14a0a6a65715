/*
 * Binds the block's first three banners to three image slots, item_1 to item_3, in a body fixed at
 * 138 using body layout 7; ThreeItemWideRow reuses this binding at 178. bindItems styles two
 * divider lines and then loads each banner into the slot for its list index. It tags each banner
 * and passes the view and the banner to the listener.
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

public class ThreeItemRow extends MiscModuleRow {
    public ThreeItemRow(Context context, HomeBlock block, HomeRowListener listener) {
        super(context, block, listener);

        // Called after super: setFixedHeight(true) turns fixed height on, and setBodyHeight gives
        // 138 to the base setFixedHeight(float).
        setFixedHeight(true);

        setBodyHeight(138F);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.rtfn_home_miscellaneous_module_body_7;
    }

    @Override
    public void bindItems(View body) {
        SimpleDraweeView ivItem1 = (SimpleDraweeView) body.findViewById(R.id.item_1);
        SimpleDraweeView ivItem2 = (SimpleDraweeView) body.findViewById(R.id.item_2);
        SimpleDraweeView ivItem3 = (SimpleDraweeView) body.findViewById(R.id.item_3);
        View vLine1 = body.findViewById(R.id.v_line_1);
        View vLine2 = body.findViewById(R.id.v_line_2);

        List<HomeBanner> bannerList = block.getBannerList();
        // Runs before the list check, so both lines are styled even when there are no banners;
        // setupDividers ignores setDividerEnabled.
        setupDividers(null, vLine1, vLine2);
        if (!StringUtils2.getInstance().isEmpty(bannerList)) {
            int size = bannerList.size();
            for (int idx = 0; idx < size; idx++) {
                HomeBanner banner = bannerList.get(idx);

                // One banner fills only item_1; any banner at index 3 or more matches no case and
                // is dropped.
                switch (idx) {
                    case 0:
                        loadImage(ivItem1, banner.getPicUrl());

                        // Index and module are set before the listener call, so the listener sees
                        // them.
                        banner.setTrackIndex(idx);
                        banner.setTrackDataModule("1034");

                        listener.onBannerClick(ivItem1, banner);
                        break;

                    case 1:
                        loadImage(ivItem2, banner.getPicUrl());

                        banner.setTrackIndex(idx);
                        banner.setTrackDataModule("1034");

                        listener.onBannerClick(ivItem2, banner);
                        break;

                    case 2:
                        loadImage(ivItem3, banner.getPicUrl());

                        banner.setTrackIndex(idx);
                        banner.setTrackDataModule("1034");

                        listener.onBannerClick(ivItem3, banner);
                        break;
                }
            }
        }
    }
}
