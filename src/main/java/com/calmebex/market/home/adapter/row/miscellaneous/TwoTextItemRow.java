/*
 * Fills two text-and-image cells from the block's first two banners. Each cell gets a name, an
 * optional description with its own text color, an optional tag with a background color, and an
 * image. The body is fixed at 110 and one divider line separates the cells. Fields the banner
 * leaves empty are not cleared, so those views keep whatever state they already had.
 */
package com.calmebex.market.home.adapter.row.miscellaneous;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsano.lib.core.app.StringUtils2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.home.adapter.listener.HomeRowListener;
import com.calmebex.market.home.bean.HomeBanner;
import com.calmebex.market.home.bean.HomeBlock;

import java.util.List;

public class TwoTextItemRow extends MiscModuleRow {
    public TwoTextItemRow(Context context, HomeBlock block, HomeRowListener listener) {
        super(context, block, listener);

        setFixedHeight(true);

        setBodyHeight(110F);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.rtfn_home_miscellaneous_module_body_11;
    }

    @Override
    public void bindItems(View body) {
        RelativeLayout rlItem1 = (RelativeLayout) body.findViewById(R.id.rl_item_1);
        final TextView tvName1 = (TextView) body.findViewById(R.id.tv_name_item_1);
        final TextView tvDesc1 = (TextView) body.findViewById(R.id.tv_desc_item_1);
        final TextView tvTag1 = (TextView) body.findViewById(R.id.tv_tag_item_1);
        SimpleDraweeView ivItem1 = (SimpleDraweeView) body.findViewById(R.id.item_1);

        RelativeLayout rlItem2 = (RelativeLayout) body.findViewById(R.id.rl_item_2);
        final TextView tvName2 = (TextView) body.findViewById(R.id.tv_name_item_2);
        final TextView tvDesc2 = (TextView) body.findViewById(R.id.tv_desc_item_2);
        final TextView tvTag2 = (TextView) body.findViewById(R.id.tv_tag_item_2);
        SimpleDraweeView ivItem2 = (SimpleDraweeView) body.findViewById(R.id.item_2);

        View vLine = body.findViewById(R.id.v_line);

        List<HomeBanner> bannerList = block.getBannerList();
        // Runs before the empty check, so the divider is styled even when there are no banners;
        // setDividerEnabled is not consulted.
        setupDividers(null, vLine);
        if (!StringUtils2.getInstance().isEmpty(bannerList)) {
            int size = bannerList.size();
            for (int idx = 0; idx < size; idx++) {
                HomeBanner banner = bannerList.get(idx);

                // The list index picks the cell; banners from index 2 on have no case and are
                // skipped.
                switch (idx) {
                    case 0: {
                        // A blank title leaves tvName1 as it was; this method never clears the
                        // text.
                        if (!StringUtils2.getInstance().isEmpty(banner.getTitle())) {
                            tvName1.setText(banner.getTitle());
                        }

                        // The description is made visible only when there is text, and this method
                        // never hides it again.
                        if (!StringUtils2.getInstance().isEmpty(banner.getImgTitle())) {
                            tvDesc1.setVisibility(View.VISIBLE);
                            tvDesc1.setText(banner.getImgTitle());

                            // Color.parseColor throws IllegalArgumentException for a string it
                            // cannot read; the empty catch keeps the current text color, while a
                            // value such as "#FF8800" parses to an opaque color.
                            if (!StringUtils2.getInstance().isEmpty(banner.getImgTitleColor())) {
                                try {
                                    tvDesc1.setTextColor(Color.parseColor(banner.getImgTitleColor()));
                                } catch (Exception e) {
                                }
                            }
                        }

                        // Unlike the description color, the tag color is parsed without an
                        // emptiness check. A null or unreadable value throws inside the try, and
                        // the tag keeps its existing background while its text and visibility are
                        // already set.
                        if (!StringUtils2.getInstance().isEmpty(banner.getMarkTitle())) {
                            tvTag1.setVisibility(View.VISIBLE);
                            tvTag1.setText(banner.getMarkTitle());
                            try {
                                tvTag1.setBackgroundColor(Color.parseColor(banner.getMarkTitleColor()));
                            } catch (Exception e) {
                            }
                        }

                        loadImage(ivItem1, banner.getPicUrl());

                        banner.setTrackIndex(idx);
                        banner.setTrackDataModule("1034");

                        // The listener gets rlItem1, the whole cell, not the image view; tagging
                        // comes first, so the banner carries index 0 and the module string.
                        listener.onBannerClick(rlItem1, banner);
                        break;
                    }

                    // Same steps as index 0 for the second cell, so a change to one case has to be
                    // mirrored in the other.
                    case 1: {
                        if (!StringUtils2.getInstance().isEmpty(banner.getTitle())) {
                            tvName2.setText(banner.getTitle());
                        }

                        if (!StringUtils2.getInstance().isEmpty(banner.getImgTitle())) {
                            tvDesc2.setVisibility(View.VISIBLE);
                            tvDesc2.setText(banner.getImgTitle());

                            if (!StringUtils2.getInstance().isEmpty(banner.getImgTitleColor())) {
                                try {
                                    tvDesc2.setTextColor(Color.parseColor(banner.getImgTitleColor()));
                                } catch (Exception e) {
                                }
                            }
                        }

                        if (!StringUtils2.getInstance().isEmpty(banner.getMarkTitle())) {
                            tvTag2.setVisibility(View.VISIBLE);
                            tvTag2.setText(banner.getMarkTitle());
                            try {
                                tvTag2.setBackgroundColor(Color.parseColor(banner.getMarkTitleColor()));
                            } catch (Exception e) {
                            }
                        }

                        loadImage(ivItem2, banner.getPicUrl());

                        banner.setTrackIndex(idx);
                        banner.setTrackDataModule("1034");

                        listener.onBannerClick(rlItem2, banner);
                        break;
                    }
                }
            }
        }
    }
}
