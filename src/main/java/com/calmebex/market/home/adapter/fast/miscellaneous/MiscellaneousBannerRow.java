/*
 * Shows a fixed-height banner module that holds a single image. The constructor turns the fixed
 * height on and passes 144 to setFixedHeightDp. onViewInflated finds the one image view and walks
 * the block's banner list. Only the first banner is used: its picture is loaded into the view, it
 * gets index 0 and its module code, and it is passed with the view to the listener's
 * onBannerClick.
 */
package com.calmebex.market.home.adapter.fast.miscellaneous;

import android.content.Context;
import android.view.View;

import com.torsano.lib.core.app.StringUtils2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.home.adapter.listener.FastMatchListener;
import com.calmebex.market.home.bean.HomeBanner;
import com.calmebex.market.home.bean.HomeBlock;

import java.util.List;

/**
 * 单图Banner模块，固定高度
 */
public class MiscellaneousBannerRow extends MiscellaneousFastRow {

    public MiscellaneousBannerRow(Context context, HomeBlock block,
                                  FastMatchListener listener) {
        super(context, block, listener);
        setFixedHeightEnabled(true);
        setFixedHeightDp(144f);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.rtfn_home_miscellaneous_module_body_10;
    }

    @Override
    public void onViewInflated(View view) {
        SimpleDraweeView draweeView = (SimpleDraweeView) view.findViewById(R.id.item);
        List<HomeBanner> bannerList = block.getBannerList();
        // A null or empty banner list leaves the inflated image view untouched.
        if (!StringUtils2.getInstance().isEmpty(bannerList)) {
            for (int i = 0, count = bannerList.size(); i < count; i++) {
                HomeBanner item = bannerList.get(i);
                // Only index 0 has a case, so any banners after the first are visited but change
                // nothing.
                switch (i) {
                    case 0:
                        loadImage(draweeView, item.getPicUrl());
                        // The tracking index and module are set on the banner before the listener
                        // receives it.
                        item.setTrackIndex(i);
                        item.setTrackDataModule("KP00403");
                        listener.onBannerClick(draweeView, item);
                        break;
                }
            }
        }
    }

}
