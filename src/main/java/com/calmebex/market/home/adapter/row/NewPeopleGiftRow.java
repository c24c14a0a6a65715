/*
 * Shows one tappable gift banner as a home row whose height scales with the screen width.
 * createViewHolder inflates the layout and fixes the item height. bindViewHolder loads the first
 * banner of the block's list and forwards taps on the image to the row listener.
 */
package com.calmebex.market.home.adapter.row;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.home.adapter.listener.HomeRowListener;
import com.calmebex.market.home.bean.HomeBanner;
import com.calmebex.market.home.bean.HomeBlock;
import com.torsano.lib.core.app.DeviceInfo;
import com.torsano.lib.core.app.StringUtils2;

import java.util.List;

public class NewPeopleGiftRow extends BaseHomeRow {

    public static NewPeopleGiftRow create(Context context, HomeBlock block, HomeRowListener listener) {
        return new NewPeopleGiftRow(context, block, listener);
    }

    private NewPeopleGiftRow(Context context, HomeBlock block, HomeRowListener clickListener) {
        super(context, block, clickListener);


    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        inflateLayout(R.layout.rtfn_home_block_new_people_gift, parent);
        GiftHolder holder = new GiftHolder(rootView);
        // The height is screen width × 180 / 750 in integer math. For example, a 1080 px wide
        // screen gives 194400 / 750 = 259 px. mContext must be an Activity, or this cast throws
        // ClassCastException.
        holder.itemView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        DeviceInfo.getInstance().getScreenWidth((Activity) mContext)*180/750));
        return holder;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (null == holder || !(holder instanceof GiftHolder) || !bindEnabled) {
            return;
        }
        GiftHolder giftHolder = (GiftHolder) holder;
        List<HomeBanner> List = block.getBannerList();
        // Only the first banner is shown. With an empty or missing list, the holder is left as it
        // was.
        if (!StringUtils2.getInstance().isEmpty(List) && List.size() > 0) {
            final HomeBanner banner = List.get(0);
            loadImage(giftHolder.giftImage, banner.getPicUrl());
            giftHolder.giftImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the tap as action 8 with the banner as the only argument. The banner
                    // is final and captured, so each bind's listener refers to the banner of that
                    // bind.
                    clickListener.onItemAction(v, 8, new Object[]{banner});
                }
            });
        }
    }

    @Override
    public int getViewType() {
        return Type.HOME_HOME_NEW_PEOPLE_GIFT.getValue();
    }

    private static class GiftHolder extends RecyclerView.ViewHolder{

        public SimpleDraweeView giftImage;

        public GiftHolder(View itemView) {
            super(itemView);
            giftImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_gift);
        }
    }
}
