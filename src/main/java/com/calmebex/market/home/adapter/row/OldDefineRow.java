/*
 * Lays out an older three-picture home block: one tall picture in a side column and two stacked
 * short pictures in the middle. The block's layout number chooses the side. Each bind sizes the
 * panels from the screen width, makes every panel and divider visible, then hides the left or
 * right column for layout 1 or 2. It then loads the block's banners into the pictures that
 * getChildView picks for each index. Each banner also gets its track index and module tag, and is
 * passed to the listener with its image view.
 */
package com.calmebex.market.home.adapter.row;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torsano.lib.core.app.DeviceInfo;
import com.torsano.lib.core.app.StringUtils2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.home.adapter.listener.HomeRowListener;
import com.calmebex.market.home.bean.HomeBanner;
import com.calmebex.market.home.bean.HomeBlock;

import java.util.List;

public class OldDefineRow extends BaseHomeRow {

    public static OldDefineRow create(Context context, HomeBlock block, HomeRowListener clickListener) {
        return new OldDefineRow(context, block, clickListener);
    }

    private OldDefineRow(Context context, HomeBlock block, HomeRowListener clickListener) {
        super(context, block, clickListener);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        inflateLayout(R.layout.rtfn_home_block_define, parent);
        return new OldDefineHolder(rootView);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null || !(holder instanceof OldDefineHolder) || !bindEnabled) {
            return;
        }
        OldDefineHolder defineHolder = (OldDefineHolder) holder;

        // Sizes come from the screen width w. Every panel is w/2 wide, a side column is w*330/750
        // high and each middle picture is w*165/750 high. For w = 1080 that gives 540x475 columns
        // and 540x237 pictures after integer division. mContext must be an Activity for the cast
        // to succeed.
        LinearLayout.LayoutParams pic0 = new LinearLayout.LayoutParams(DeviceInfo.getInstance().getScreenWidth((Activity) mContext) / 2, DeviceInfo.getInstance().getScreenWidth((Activity) mContext) * 165 / 750);
        LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(DeviceInfo.getInstance().getScreenWidth((Activity) mContext) / 2, DeviceInfo.getInstance().getScreenWidth((Activity) mContext) * 330 / 750);

        defineHolder.rightLayout.setLayoutParams(lp0);
        defineHolder.leftLayout.setLayoutParams(lp0);
        defineHolder.midUpPic.setLayoutParams(pic0);
        defineHolder.midDownPic.setLayoutParams(pic0);
        // 默认显示
        defineHolder.rightLayout.setVisibility(View.VISIBLE);
        // All panels and dividers are made visible again on every bind, because a recycled holder
        // may still carry the GONE states set for the other layout.
        defineHolder.leftLayout.setVisibility(View.VISIBLE);
        defineHolder.line1.setVisibility(View.VISIBLE);
        defineHolder.line3.setVisibility(View.VISIBLE);
        defineHolder.midLayout.setVisibility(View.VISIBLE);

        List<HomeBanner> banners = block.getBannerList();

        applyLineStyle(null, defineHolder.line1, defineHolder.line2, defineHolder.line3);

        // Layout 1 drops the right column and its divider line3, and layout 2 drops the left
        // column and line1. Any other value returns here, so the panels stay visible but no image
        // is loaded and no listener is set.
        switch (block.getLayout()) {
            case 1:
                defineHolder.line3.setVisibility(View.GONE);
                defineHolder.rightLayout.setVisibility(View.GONE);
                break;
            case 2:
                defineHolder.line1.setVisibility(View.GONE);
                defineHolder.leftLayout.setVisibility(View.GONE);
                break;
            default:
                return;
        }
        if (StringUtils2.getInstance().isEmpty(banners)) {
            return;
        }
        // Banners map to pictures by index through getChildView. Indexes above 2, null banners and
        // missing views are skipped, so a list of five banners fills only three pictures.
        for (int i = 0, size = banners.size(); i < size; i++) {
            HomeBanner banner = banners.get(i);
            SimpleDraweeView imageView = (SimpleDraweeView) getChildView(defineHolder, i);
            if (banner == null || imageView == null) {
                continue;
            }
            loadImage(imageView, banner.getPicUrl());
            banner.setTrackIndex(i);
            banner.setTrackDataModule("1034");
            clickListener.onBannerClick(imageView, banner);
        }
    }

    @Override
    public int getViewType() {
        return BaseHomeRow.Type.HOME_DEFINE_OLD.getValue();
    }

    /**
     * Maps a banner index to a picture. In layout 1, index 0 is the left tall picture; in layout
     * 2, index 1 is the right tall picture. The middle pictures take the other two indexes. Any
     * other index or layout gives null.
     */
    private View getChildView(OldDefineHolder holder, int position) {
        switch (block.getLayout()) {
            case 1:
                switch (position) {
                    case 0:
                        return holder.leftPic;
                    case 1:
                        return holder.midUpPic;
                    case 2:
                        return holder.midDownPic;
                    default:
                        return null;
                }
            case 2:
                switch (position) {
                    case 0:
                        return holder.midUpPic;
                    case 1:
                        return holder.rightPic;
                    case 2:
                        return holder.midDownPic;
                    default:
                        return null;
                }
            default:
                return null;
        }
    }

    private static class OldDefineHolder extends RecyclerView.ViewHolder {

        public LinearLayout rightLayout;
        public LinearLayout leftLayout;
        public LinearLayout midLayout;
        public LinearLayout midUpLayout;
        public LinearLayout midDownLayout;

        public SimpleDraweeView rightPic;
        public SimpleDraweeView leftPic;
        public SimpleDraweeView midUpPic;
        public SimpleDraweeView midDownPic;

        public View line1;
        public View line2;
        public View line3;

        public OldDefineHolder(View itemView) {
            super(itemView);
            rightLayout = (LinearLayout) itemView.findViewById(R.id.define_right);
            leftLayout = (LinearLayout) itemView.findViewById(R.id.define_left);
            midLayout = (LinearLayout) itemView.findViewById(R.id.define_mid);
            midUpLayout = (LinearLayout) itemView.findViewById(R.id.define_mid_up);
            midDownLayout = (LinearLayout) itemView.findViewById(R.id.define_mid_down);

            rightPic = (SimpleDraweeView) itemView.findViewById(R.id.define_pic_right);
            leftPic = (SimpleDraweeView) itemView.findViewById(R.id.define_pic_left);
            midUpPic = (SimpleDraweeView) itemView.findViewById(R.id.define_mid_pic_up);
            midDownPic = (SimpleDraweeView) itemView.findViewById(R.id.define_mid_pic_down);

            line1 = itemView.findViewById(R.id.v_line_1);
            line2 = itemView.findViewById(R.id.v_line_2);
            line3 = itemView.findViewById(R.id.v_line_3);
        }
    }

}
