/*
 * Lays four images across a single body of fixed height 94 and binds the block's first four
 * banners to them by list position. FourItemCompactRow and FourItemLargeRow reuse this layout and
 * binding and only call setBodyHeight again with a larger value. MiscModuleRow's bindView calls
 * bindItems, which styles three divider lines. Then, for each filled slot, it loads the image,
 * tags the banner and hands the view and the banner to the listener.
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

public class FourItemRow extends MiscModuleRow {
    public FourItemRow(Context context, HomeBlock block, HomeRowListener listener) {
        super(context, block, listener);

        // Fixed height is switched on through setFixedHeightEnabled, and setBodyHeight then
        // supplies 94 through the base setFixedHeight(float).
        setFixedHeight(true);

        setBodyHeight(94F);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.rtfn_home_miscellaneous_module_body_1;
    }

    @Override
    public void bindItems(View body) {
        SimpleDraweeView ivItem1 = (SimpleDraweeView) body.findViewById(R.id.item_1);
        SimpleDraweeView ivItem2 = (SimpleDraweeView) body.findViewById(R.id.item_2);
        SimpleDraweeView ivItem3 = (SimpleDraweeView) body.findViewById(R.id.item_3);
        SimpleDraweeView ivItem4 = (SimpleDraweeView) body.findViewById(R.id.item_4);
        View vLine1 = body.findViewById(R.id.v_line_1);
        View vLine2 = body.findViewById(R.id.v_line_2);
        View vLine3 = body.findViewById(R.id.v_line_3);

        List<HomeBanner> bannerList = block.getBannerList();
        // Runs before the empty check, so the three lines are styled even when there are no
        // banners; setupDividers does not consult setDividerEnabled.
        setupDividers(null, vLine1, vLine2, vLine3);
        if (!StringUtils2.getInstance().isEmpty(bannerList)) {
            int size = bannerList.size();
            for (int idx = 0; idx < size; idx++) {
                HomeBanner banner = bannerList.get(idx);

                // The index picks the slot: 3 banners fill item_1 to item_3 and load nothing into
                // item_4, while a fifth banner (index 4) matches no case and is skipped.
                switch (idx) {
                    case 0:
                        loadImage(ivItem1, banner.getPicUrl());

                        // Set before onBannerClick, so the listener sees the banner's position (0
                        // to 3) and its module string.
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

                    case 3:
                        loadImage(ivItem4, banner.getPicUrl());

                        banner.setTrackIndex(idx);
                        banner.setTrackDataModule("1034");

                        listener.onBannerClick(ivItem4, banner);
                        break;
                }
            }
        }
    }
}
