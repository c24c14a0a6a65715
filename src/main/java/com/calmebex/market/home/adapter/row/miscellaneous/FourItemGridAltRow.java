/*
 * Binds the block's first four banners to a grid of one left image, one right-top image and two
 * right-bottom images, in a body fixed at 180. MiscModuleRow's bindView calls bindItems, which
 * styles three divider lines and then maps each banner to a slot by its list position. For each
 * filled slot the image is loaded, the banner is tagged with its index and a module string, and
 * the view is passed to the listener together with the banner.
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

public class FourItemGridAltRow extends MiscModuleRow {
    public FourItemGridAltRow(Context context, HomeBlock block, HomeRowListener listener) {
        super(context, block, listener);

        // setFixedHeight(true) turns fixed height on through setFixedHeightEnabled, and
        // setBodyHeight then hands 180 to the base setFixedHeight(float).
        setFixedHeight(true);

        setBodyHeight(180F);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.rtfn_home_miscellaneous_module_body_5;
    }

    @Override
    public void bindItems(View body) {

        SimpleDraweeView ivItemLeft = (SimpleDraweeView) body.findViewById(R.id.item_left);
        SimpleDraweeView ivItemRightTop = (SimpleDraweeView) body.findViewById(R.id.item_right_top);
        SimpleDraweeView ivItemRightBottomLeft = (SimpleDraweeView) body.findViewById(R.id.item_right_bottom_left);
        SimpleDraweeView ivItemRightBottomRight = (SimpleDraweeView) body.findViewById(R.id.item_right_bottom_right);
        View vLine1 = body.findViewById(R.id.v_line_1);
        View vLine2 = body.findViewById(R.id.v_line_2);
        View vLine3 = body.findViewById(R.id.v_line_3);

        List<HomeBanner> bannerList = block.getBannerList();
        // Called ahead of the empty check, so the lines are styled even when the list is empty;
        // because this is setupDividers, setDividerEnabled has no effect here.
        setupDividers(null, vLine1, vLine2, vLine3);
        if (!StringUtils2.getInstance().isEmpty(bannerList)) {
            int size = bannerList.size();
            for (int idx = 0; idx < size; idx++) {
                HomeBanner banner = bannerList.get(idx);

                // With 2 banners only item_left and item_right_top are loaded; with 5 banners,
                // index 4 has no case and is dropped.
                switch (idx) {
                    case 0:
                        loadImage(ivItemLeft, banner.getPicUrl());

                        // Tagging comes before the listener call, so the banner handed over
                        // already holds its index.
                        banner.setTrackIndex(idx);
                        banner.setTrackDataModule("1034");

                        listener.onBannerClick(ivItemLeft, banner);
                        break;

                    case 1:
                        loadImage(ivItemRightTop, banner.getPicUrl());

                        banner.setTrackIndex(idx);
                        banner.setTrackDataModule("1034");

                        listener.onBannerClick(ivItemRightTop, banner);
                        break;

                    case 2:
                        loadImage(ivItemRightBottomLeft, banner.getPicUrl());

                        banner.setTrackIndex(idx);
                        banner.setTrackDataModule("1034");

                        listener.onBannerClick(ivItemRightBottomLeft, banner);
                        break;

                    case 3:
                        loadImage(ivItemRightBottomRight, banner.getPicUrl());

                        banner.setTrackIndex(idx);
                        banner.setTrackDataModule("1034");

                        listener.onBannerClick(ivItemRightBottomRight, banner);
                        break;
                }
            }
        }
    }
}
