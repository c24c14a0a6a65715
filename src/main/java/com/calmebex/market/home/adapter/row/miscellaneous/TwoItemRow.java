/*
 * Binds the block's first two banners to item_1 and item_2 in a body fixed at 110, using body
 * layout 8; TwoItemNarrowRow and TwoItemWideRow keep this binding and only set a new height. Each
 * filled slot loads its image and tags the banner with its index and module string, then passes
 * the view and the banner to the listener.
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

public class TwoItemRow extends MiscModuleRow {
    public TwoItemRow(Context context, HomeBlock block, HomeRowListener listener) {
        super(context, block, listener);

        setFixedHeight(true);

        setBodyHeight(110F);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.rtfn_home_miscellaneous_module_body_8;
    }

    @Override
    public void bindItems(View body) {
        SimpleDraweeView ivItem1 = (SimpleDraweeView) body.findViewById(R.id.item_1);
        SimpleDraweeView ivItem2 = (SimpleDraweeView) body.findViewById(R.id.item_2);
        View vLine = body.findViewById(R.id.v_line);
        // The divider is styled before the banner list is even fetched, so it is set up when the
        // list is empty too; setupDividers ignores setDividerEnabled.
        setupDividers(null, vLine);

        List<HomeBanner> bannerList = block.getBannerList();
        if (!StringUtils2.getInstance().isEmpty(bannerList)) {
            int size = bannerList.size();
            for (int idx = 0; idx < size; idx++) {
                HomeBanner banner = bannerList.get(idx);

                // Index 0 goes to item_1 and index 1 to item_2; any banner from index 2 on is
                // skipped.
                switch (idx) {
                    case 0:
                        loadImage(ivItem1, banner.getPicUrl());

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
                }
            }
        }
    }
}
