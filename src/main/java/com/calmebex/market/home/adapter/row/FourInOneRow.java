/*
 * Shows up to five banner images in fixed slots in a single row. Rows are built through create.
 * createViewHolder inflates the layout, and the holder finds the five image views and three
 * divider lines. On bind, the divider lines get their visibility from the block. The first
 * banners, up to five, are loaded into the slots in order, and each is passed with its view to the
 * listener's onBannerClick. Slots left without a banner are cleared, so a recycled holder shows no
 * stale images.
 */
package com.calmebex.market.home.adapter.row;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.torsano.lib.core.app.StringUtils2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.home.adapter.listener.HomeRowListener;
import com.calmebex.market.home.bean.HomeBanner;
import com.calmebex.market.home.bean.HomeBlock;

import java.util.List;

public class FourInOneRow extends BaseHomeRow {

    /**
     * The constructor is private; rows come from create.
     */
    private FourInOneRow(Context context, HomeBlock homeBlock, HomeRowListener rowListener) {
        super(context, homeBlock, rowListener);
    }

    public static FourInOneRow create(Context context, HomeBlock homeBlock, HomeRowListener rowListener) {
        FourInOneRow row = new FourInOneRow(context, homeBlock, rowListener);
        return row;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        inflateLayout(R.layout.rtfn_home_4_in_1_module_body, parent);
        return new FourInOneViewHolder(rootView);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder != null && holder instanceof FourInOneViewHolder && bindEnabled) {

            FourInOneViewHolder viewHolder = (FourInOneViewHolder) holder;

            // Array order pic_0 to pic_4 fixes which banner index fills which slot.
            SimpleDraweeView[] images = {
                    viewHolder.picView0,       viewHolder.picView1,
                    viewHolder.picView2,       viewHolder.picView3,viewHolder.picView4
            };

            List<HomeBanner> banners = block.getBannerList();

            // With a null colour only visibility changes: the three lines are hidden when the
            // block's isUseLine is 0.
            applyLineStyle(null,viewHolder.line1,viewHolder.line2,viewHolder.line3);
            if (!StringUtils2.getInstance().isEmpty(banners)) {

                // There are five image slots. Banners beyond five are ignored, and slots without a
                // banner are cleared below.
                int len = Math.min(banners.size(), images.length);

                for (int i = 0; i < len; i++) {

                    HomeBanner bt = banners.get(i);
                    SimpleDraweeView buttom = images[i];

                    // load image
                    loadImage(buttom, bt.getPicUrl());

                    // click listener
                    clickListener.onBannerClick(buttom, bt);
                }
            }

            // Equals the number of slots just filled. With 3 banners, slots 3 and 4 are cleared;
            // with an empty or null list, all five are.
            int bound = StringUtils2.getInstance().isEmpty(banners) ? 0 : Math.min(banners.size(), images.length);
            for (int i = bound; i < images.length; i++) {
                // Casting null to Uri picks the setImageURI(Uri) overload instead of the String
                // one.
                images[i].setImageURI((Uri) null);
                // The empty slot also loses any click listener, so tapping it does nothing.
                images[i].setOnClickListener(null);
            }

        }
    }

    @Override
    public int getViewType() {
        return Type.HOME_4_IN_1.getValue();
    }

    private static class FourInOneViewHolder extends RecyclerView.ViewHolder {


        public SimpleDraweeView picView0,picView1,picView2, picView3,picView4;
        public View line1,line2,line3;

        public FourInOneViewHolder(View itemView) {
            super(itemView);
            this.picView0 = (SimpleDraweeView) itemView.findViewById(R.id.pic_0);
            this.picView1 = (SimpleDraweeView) itemView.findViewById(R.id.pic_1);
            this.picView2 = (SimpleDraweeView) itemView.findViewById(R.id.pic_2);
            this.picView3 = (SimpleDraweeView) itemView.findViewById(R.id.pic_3);
            this.picView4 = (SimpleDraweeView) itemView.findViewById(R.id.pic_4);
            this.line1=(View)itemView.findViewById(R.id.v_line_1);
            this.line2=(View)itemView.findViewById(R.id.v_line_2);
            this.line3=(View)itemView.findViewById(R.id.v_line_3);
        }


    }


}
