/*
 * Shows four recommended stores as four cards, each with up to three pictures, a logo, a name and
 * a message. bindViewHolder binds only when the block has at least four stores, passes the first
 * four to bindStore by index, and then sends one tracking event listing their names. bindStore
 * builds a HomeBanner from the store for clickListener.onBannerClick and fills the view group that
 * matches the index. ShopRecHolder looks up the four groups once and sizes each picture strip from
 * the screen width.
 */
package com.calmebex.market.home.adapter.row;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsano.lib.core.app.StringUtils2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.home.adapter.listener.HomeRowListener;
import com.calmebex.market.home.bean.HomeBanner;
import com.calmebex.market.home.bean.HomeBlock;
import com.calmebex.market.home.bean.Store;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * describe:商家推荐模块
 */
public class ShopRecRow extends BaseHomeRow {

    /**
     * Four groups of identical views, one per card; the one, two, three and four prefixes match
     * bindStore's indices 0 to 3.
     */
    private static class ShopRecHolder extends RecyclerView.ViewHolder {

        /**
         * Card root, passed to clickListener.onBannerClick as the view for this store.
         */
        public RelativeLayout oneContent;
        /**
         * Picture slots filled from the store's picList entries 0, 1 and 2 when present.
         */
        public SimpleDraweeView oneImage1;
        public SimpleDraweeView oneImage2;
        public SimpleDraweeView oneImage3;
        public SimpleDraweeView oneIcon;
        public TextView oneShopName;
        public TextView oneShopDesc;
        /**
         * Divider views handed to applyLineStyle.
         */
        public View oneLine1;
        public View oneLine2;

        public RelativeLayout twoContent;
        public SimpleDraweeView twoImage1;
        public SimpleDraweeView twoImage2;
        public SimpleDraweeView twoImage3;
        public SimpleDraweeView twoIcon;
        public TextView twoShopName;
        public TextView twoShopDesc;
        public View twoLine1;
        public View twoLine2;

        public RelativeLayout threeContent;
        public SimpleDraweeView threeImage1;
        public SimpleDraweeView threeImage2;
        public SimpleDraweeView threeImage3;
        public SimpleDraweeView threeIcon;
        public TextView threeShopName;
        public TextView threeShopDesc;
        public View threeLine1;
        public View threeLine2;

        public RelativeLayout fourContent;
        public SimpleDraweeView fourImage1;
        public SimpleDraweeView fourImage2;
        public SimpleDraweeView fourImage3;
        public SimpleDraweeView fourIcon;
        public TextView fourShopName;
        public TextView fourShopDesc;
        public View fourLine1;
        public View fourLine2;

        /**
         * Looks up every view of the four cards and fixes the height of each card's picture strip
         * once, when the holder is created.
         */
        public ShopRecHolder(View view) {
            super(view);
            oneContent = (RelativeLayout) view.findViewById(R.id.rl_one_content);
            oneImage1 = (SimpleDraweeView) view.findViewById(R.id.sdv_one_001);
            oneImage2 = (SimpleDraweeView) view.findViewById(R.id.sdv_one_002);
            oneImage3 = (SimpleDraweeView) view.findViewById(R.id.sdv_one_003);
            oneIcon = (SimpleDraweeView) view.findViewById(R.id.sdv_one_icon);
            oneShopName = (TextView) view.findViewById(R.id.tv_one_shop_name);
            oneShopDesc = (TextView) view.findViewById(R.id.tv_one_shop_desc);
            oneLine1 = view.findViewById(R.id.v_one_line_1);
            oneLine2 = view.findViewById(R.id.v_one_line_2);
            // The strip is looked up only to size it, so it is not kept as a field.
            LinearLayout oneImgContent = (LinearLayout) view.findViewById(R.id.ll_one_img_content);
            adjustHeight(oneImgContent);

            twoContent = (RelativeLayout) view.findViewById(R.id.rl_two_content);
            twoImage1 = (SimpleDraweeView) view.findViewById(R.id.sdv_two_001);
            twoImage2 = (SimpleDraweeView) view.findViewById(R.id.sdv_two_002);
            twoImage3 = (SimpleDraweeView) view.findViewById(R.id.sdv_two_003);
            twoIcon = (SimpleDraweeView) view.findViewById(R.id.sdv_two_icon);
            twoShopName = (TextView) view.findViewById(R.id.tv_two_shop_name);
            twoShopDesc = (TextView) view.findViewById(R.id.tv_two_shop_desc);
            twoLine1 = view.findViewById(R.id.v_two_line_1);
            twoLine2 = view.findViewById(R.id.v_two_line_2);
            LinearLayout twoImgContent = (LinearLayout) view.findViewById(R.id.ll_two_img_content);
            adjustHeight(twoImgContent);


            threeContent = (RelativeLayout) view.findViewById(R.id.rl_three_content);
            threeImage1 = (SimpleDraweeView) view.findViewById(R.id.sdv_three_001);
            threeImage2 = (SimpleDraweeView) view.findViewById(R.id.sdv_three_002);
            threeImage3 = (SimpleDraweeView) view.findViewById(R.id.sdv_three_003);
            threeIcon = (SimpleDraweeView) view.findViewById(R.id.sdv_three_icon);
            threeShopName = (TextView) view.findViewById(R.id.tv_three_shop_name);
            threeShopDesc = (TextView) view.findViewById(R.id.tv_three_shop_desc);
            threeLine1 = view.findViewById(R.id.v_three_line_1);
            threeLine2 = view.findViewById(R.id.v_three_line_2);
            LinearLayout threeImgContent = (LinearLayout) view.findViewById(R.id.ll_three_img_content);
            adjustHeight(threeImgContent);


            fourContent = (RelativeLayout) view.findViewById(R.id.rl_four_content);
            fourImage1 = (SimpleDraweeView) view.findViewById(R.id.sdv_four_001);
            fourImage2 = (SimpleDraweeView) view.findViewById(R.id.sdv_four_002);
            fourImage3 = (SimpleDraweeView) view.findViewById(R.id.sdv_four_003);
            fourIcon = (SimpleDraweeView) view.findViewById(R.id.sdv_four_icon);
            fourShopName = (TextView) view.findViewById(R.id.tv_four_shop_name);
            fourShopDesc = (TextView) view.findViewById(R.id.tv_four_shop_desc);
            fourLine1 = view.findViewById(R.id.v_four_line_1);
            fourLine2 = view.findViewById(R.id.v_four_line_2);
            LinearLayout fourImgContent = (LinearLayout) view.findViewById(R.id.ll_four_img_content);
            adjustHeight(fourImgContent);
        }

        /**
         * Sets the strip's height to a third of the screen width using integer math: width 1080
         * gives 1080 / 6 = 180, times 2 = 360; width 1085 also gives 360, because the division
         * truncates before the multiply. The cast requires the strip's layout params to be
         * RelativeLayout.LayoutParams, as they are when it sits in a RelativeLayout.
         */
        private void adjustHeight(LinearLayout linearLayout) {

            int width = Utils.getScreenWidth();

            int height = width / 6 * 2;

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
            layoutParams.height = height;
            linearLayout.setLayoutParams(layoutParams);
        }
    }


    /**
     * Only way to get an instance, since the constructor is private.
     */
    public static ShopRecRow create(Context context, HomeBlock block, HomeRowListener listener) {
        return new ShopRecRow(context, block, listener);
    }

    private ShopRecRow(Context context, HomeBlock mBlock, HomeRowListener listener) {
        super(context, mBlock, listener);
    }

    /**
     * Builds the holder, and so runs every adjustHeight, from the inherited rootView right after
     * inflateLayout.
     */
    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        inflateLayout(R.layout.rtfn_home_shop_rec_module_body, parent);
        return new ShopRecHolder(rootView);
    }

    /**
     * Nothing is bound unless the holder is a ShopRecHolder, binding is enabled and the block has
     * at least four stores; with one to three stores the holder keeps whatever it showed before.
     * Only the first four stores are used.
     */
    @Override
    public void bindViewHolder(RecyclerView.ViewHolder vh, int position) {
        if (vh == null) {
            return;
        }

        if (!(vh instanceof ShopRecHolder)) {
            return;
        }

        if (!bindEnabled) {
            return;
        }
        ShopRecHolder holder = (ShopRecHolder) vh;

        List<Store> storeList = block.getStore();
        if (StringUtils2.getInstance().isEmpty(storeList)) {
            return;
        }

        if (storeList.size() < 4) {
            return;
        }

        // Collects the four names for tracking; a null store adds an empty name, so stores A,
        // null, C, D give "A,,C,D,". bindStore is still called for a null store and returns at
        // once.
        String pos = "";
        for (int i = 0; i < 4; i++) {
            Store store = storeList.get(i);
            pos += (store == null ? "" : store.getName()) + ",";
            bindStore(holder, store, i);
        }

        // Drops the trailing comma, so "A,B,C,D," becomes "A,B,C,D". Four commas were appended, so
        // the string is never empty here.
        String trackPos = pos.substring(0, pos.length() - 1);

        // One tracking event is built and sent on every bind that passes the guards: page id "1",
        // column "TJME0003", track type "6", the joined names as position content, and the block's
        // abtest value under key "rmd".
        Track _Track = new Track(Track.FN);
        Map<String, String> mapABTest = new HashMap<>();
        mapABTest.put("rmd", block.getAbtest());

        _Track.setPage_id("1")
                .setPage_col("TJME0003")
                .setTrack_type("6").setCol_pos_content(trackPos)
                .setAbtest(mapABTest);

        TrackUtils.onTrack(_Track);
    }


    @Override
    public int getViewType() {
        return Type.HOME_BLOCK_SHOP_REC.getValue();
    }

    /**
     * Fills the card at index 0 to 3 from one store; a null store is skipped. picList must not be
     * null, since its size is read before any check.
     */
    private void bindStore(ShopRecHolder holder, Store store, int index) {
        if (StringUtils2.getInstance().isNull(store)) {
            return;
        }
        List<String> picList = store.getPicList();
        int size = picList.size();

        // The banner uses the store link as both content and picture url, the store name as title
        // and subtitle, and the block title as parent title. Its trackIndex is one-based, index 0
        // giving 1, and its data module is "TJMC0003".
        HomeBanner banner = new HomeBanner();
        banner.setType(store.getType());
        banner.setContent(store.getLink());
        banner.setTitle(store.getName());
        banner.setParentTitle(block.getTitle());
        banner.setPicUrl(store.getLink());
        banner.setPosition(store.getPosition());
        banner.setTrackIndex(index + 1);
        banner.setTrackDataModule("TJMC0003");
        banner.setSubTitle(store.getName());
        banner.setTrackAbtest(block.getAbtest());

        // The four cases run the same steps on their own view group. An index outside 0 to 3
        // matches no case and leaves the holder unchanged.
        switch (index) {
            case 0: {
                // Styles the card's two divider views through applyLineStyle, with null as its
                // first argument.
                applyLineStyle(null, holder.oneLine1, holder.oneLine2);
                // Each slot loads only when picList has an entry for it; with one picture only the
                // first slot is loaded and the other two keep any image from an earlier bind.
                if (size >= 1) {
                    loadImage(holder.oneImage1, picList.get(0));
                }

                if (size >= 2) {
                    loadImage(holder.oneImage2, picList.get(1));
                }

                if (size >= 3) {
                    loadImage(holder.oneImage3, picList.get(2));
                }

                loadImage(holder.oneIcon, store.getLogo());

                holder.oneShopName.setText(store.getName());
                holder.oneShopDesc.setText(store.getMessage());
                // A messageIsRed of exactly 1 colors the message with rtfn_app_color_primary; any
                // other value uses rtfn_color_666666.
                if (store.getMessageIsRed() == 1) {
                    holder.oneShopDesc.setTextColor(mContext.getResources().getColor(R.color.rtfn_app_color_primary));
                } else {
                    holder.oneShopDesc.setTextColor(mContext.getResources().getColor(R.color.rtfn_color_666666));
                }

                // Gives the card root and the store's banner to clickListener.onBannerClick; this
                // call happens during binding, not on a tap.
                clickListener.onBannerClick(holder.oneContent, banner);
            }
            break;
            case 1: {
                // Same steps as the first card, applied to the two group for index 1.
                applyLineStyle(null, holder.twoLine1, holder.twoLine2);
                if (size >= 1) {
                    loadImage(holder.twoImage1, picList.get(0));
                }

                if (size >= 2) {
                    loadImage(holder.twoImage2, picList.get(1));
                }

                if (size >= 3) {
                    loadImage(holder.twoImage3, picList.get(2));
                }

                loadImage(holder.twoIcon, store.getLogo());

                holder.twoShopName.setText(store.getName());
                holder.twoShopDesc.setText(store.getMessage());
                if (store.getMessageIsRed() == 1) {
                    holder.twoShopDesc.setTextColor(mContext.getResources().getColor(R.color.rtfn_app_color_primary));
                } else {
                    holder.twoShopDesc.setTextColor(mContext.getResources().getColor(R.color.rtfn_color_666666));
                }
                clickListener.onBannerClick(holder.twoContent, banner);
            }
            break;
            case 2: {
                // Same steps applied to the three group for index 2.
                applyLineStyle(null, holder.threeLine1, holder.threeLine2);
                if (size >= 1) {
                    loadImage(holder.threeImage1, picList.get(0));
                }

                if (size >= 2) {
                    loadImage(holder.threeImage2, picList.get(1));
                }

                if (size >= 3) {
                    loadImage(holder.threeImage3, picList.get(2));
                }

                loadImage(holder.threeIcon, store.getLogo());

                holder.threeShopName.setText(store.getName());
                holder.threeShopDesc.setText(store.getMessage());
                if (store.getMessageIsRed() == 1) {
                    holder.threeShopDesc.setTextColor(mContext.getResources().getColor(R.color.rtfn_app_color_primary));
                } else {
                    holder.threeShopDesc.setTextColor(mContext.getResources().getColor(R.color.rtfn_color_666666));
                }
                clickListener.onBannerClick(holder.threeContent, banner);
            }
            break;
            case 3: {
                // Same steps applied to the four group for index 3, the last store bound.
                applyLineStyle(null, holder.fourLine1, holder.fourLine2);
                if (size >= 1) {
                    loadImage(holder.fourImage1, picList.get(0));
                }

                if (size >= 2) {
                    loadImage(holder.fourImage2, picList.get(1));
                }

                if (size >= 3) {
                    loadImage(holder.fourImage3, picList.get(2));
                }

                loadImage(holder.fourIcon, store.getLogo());

                holder.fourShopName.setText(store.getName());
                holder.fourShopDesc.setText(store.getMessage());
                if (store.getMessageIsRed() == 1) {
                    holder.fourShopDesc.setTextColor(mContext.getResources().getColor(R.color.rtfn_app_color_primary));
                } else {
                    holder.fourShopDesc.setTextColor(mContext.getResources().getColor(R.color.rtfn_color_666666));
                }
                clickListener.onBannerClick(holder.fourContent, banner);
            }
            break;
        }

    }
}
