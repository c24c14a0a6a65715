/*
 * Fills the taller three-image module row with a left, a middle and a right image, one banner each
 * by list position, and two divider lines. Banners at index 0, 1 and 2 fill left, middle and
 * right, and any banner past index 2 is ignored. Each banner gets its position as tracking index
 * and module "1034" before its image view goes to the listener's onBannerClick. No track flag is
 * set, which differs from the five-slot row.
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

/**
 * 三图版式 -- 高
 * <p/>
 */
public class ThreeImageTallRow extends MiscModuleRow
{

    public ThreeImageTallRow(Context context, HomeBlock block, HomeRowListener listener)
    {
        super(context, block, listener);
        setDividerEnabled(true);
        // 198.0F is taller than the short variant's 180.0F; apart from the layout id, this is the
        // only difference between the two rows.
        setItemHeight(198.0F);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.rtfn_home_miscellaneous_module_body_9;
    }

    @Override
    public void fillView(View view)
    {
        SimpleDraweeView mItemLeft=(SimpleDraweeView) view.findViewById(R.id.item_left);
        SimpleDraweeView mItemMiddle=(SimpleDraweeView) view.findViewById(R.id.item_middle);
        SimpleDraweeView mItemRight=(SimpleDraweeView) view.findViewById(R.id.item_right);
        View mLineOne = view.findViewById(R.id.v_line_1);
        View mLineTwo = view.findViewById(R.id.v_line_2);
        String picUrl;
        List<HomeBanner> bannerList = block.getBannerList();
        // The first divider argument is null, and v_line_1 and v_line_2 follow it.
        setDividers(null, mLineOne, mLineTwo);
        // With an empty or absent list nothing is loaded, and all three images keep their layout
        // state.
        if (!StringUtils2.getInstance().isEmpty(bannerList))
        {
            for (int i = 0, size = bannerList.size(); i < size; i++)
            {
                HomeBanner banner = bannerList.get(i);
                // There is no default branch, so a list of one fills only the left image.
                switch (i)
                {
                    case 0:
                        picUrl = banner.getPicUrl();
                        loadImage(mItemLeft, picUrl);
                        // The track index is the list position: left is 0, middle is 1 and right
                        // is 2.
                        banner.setTrackIndex(i);
                        banner.setTrackDataModule("1034");
                        // The image view is passed directly, because this row has no separate
                        // container per slot.
                        listener.onBannerClick(mItemLeft, banner);
                        break;
                    case 1:
                        picUrl = banner.getPicUrl();
                        loadImage(mItemMiddle, picUrl);
                        banner.setTrackIndex(i);
                        banner.setTrackDataModule("1034");
                        listener.onBannerClick(mItemMiddle, banner);
                        break;
                    case 2:
                        picUrl = banner.getPicUrl();
                        loadImage(mItemRight, picUrl);
                        banner.setTrackIndex(i);
                        banner.setTrackDataModule("1034");
                        listener.onBannerClick(mItemRight, banner);
                        break;
                }
            }
        }
    }

}
