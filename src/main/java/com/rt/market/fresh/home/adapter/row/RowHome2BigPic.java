/*
 * Shows a home-page row of two side-by-side images, each opening its own link. The row height is
 * fixed in the constructor from the screen width. Each bind first clears both images, then fills
 * them from the first two entries of the module's picture list.
 */
package com.rt.market.fresh.home.adapter.row;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rt.market.fresh.home.bean.HomeModule;
import com.rt.market.fresh.home.bean.HomePic;
import com.torsano.lib.core.app.DeviceInfo;
import lib.res.R;

/**
 * Home 2 big picture
 */
public class RowHome2BigPic extends BaseHomeRow {
    public static RowHome2BigPic create(Context context, HomeModule module, RowActionListener listener) {
        return new RowHome2BigPic(context, module, listener);
    }

    private RowHome2BigPic(Context context, HomeModule module, RowActionListener listener) {
        super(context, module, listener);

        setAdjustHeight(true);
        int screenWidth = DeviceInfo.getInstance().getScreenWidth();
        // Height follows a 750:420 width-to-height ratio; for example, a 1080 px wide screen gives
        // 1080 * 420 / 750 = 604.8 px.
        setHeightPx(screenWidth * 420f / 750f);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        inflateContent(R.layout.view_home_2_big_pic, parent);
        applyContentHeight();

        return new BigPicHolder(contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder == null || !(viewHolder instanceof BigPicHolder)) {
            return;
        }

        BigPicHolder holder = (BigPicHolder) viewHolder;
        // Both images are cleared before loading, so a reused holder does not keep an old image in
        // a slot the current picture list does not fill.
        clearImage(holder.leftImage);
        clearImage(holder.rightImage);

        int modulePicSize = module.picList.size();
        // Only indexes 0 and 1 map to a view, so pictures beyond the second are ignored. An empty
        // list leaves both images cleared.
        for (int i=0; i < modulePicSize; i++) {
            HomePic homePic = module.picList.get(i);
            switch (i) {
                case 0:
                    loadImage(holder.leftImage, homePic.imgUrl);
                    // Both images pass the same code string, so the listener gets only the view
                    // and link to tell them apart.
                    listener.onLinkClicked(holder.leftImage, homePic.linkUrl, "100063");
                    break;
                case 1:
                    loadImage(holder.rightImage, homePic.imgUrl);
                    listener.onLinkClicked(holder.rightImage, homePic.linkUrl, "100063");
                    break;
            }
        }
    }

    @Override
    public int getViewType() {
        return Type.HOME_2_BIG_PIC.getValue();
    }

    private static class BigPicHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView leftImage, rightImage;

        public BigPicHolder(View view) {
            super(view);
            leftImage = (SimpleDraweeView) view.findViewById(R.id.sdv_left_img);
            rightImage = (SimpleDraweeView) view.findViewById(R.id.sdv_right_img);
        }
    }
}
