/*
 * Renders a horizontally scrolling strip of banner items inside one home row. bindViewHolder
 * creates a nested PairPriceAdapter from the block's banner list once, then attaches it with a
 * horizontal LinearLayoutManager to the holder's SecKillRecyclerView. The inner adapter inflates
 * one item per banner and fills its image, name, cut-price tag and price, passing each item to the
 * row listener on every bind. The banner list is held by reference, so item counts and binds read
 * its current contents.
 */
package com.calmebex.market.home.adapter.row;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.home.adapter.listener.HomeRowListener;
import com.calmebex.market.home.bean.HomeBanner;
import com.calmebex.market.home.bean.HomeBlock;
import com.calmebex.market.home.view.SecKillRecyclerView;
import com.calmebex.market.utils.Utils;
import com.torsano.lib.core.app.ResourceUtils;
import com.torsano.lib.core.app.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class PairPriceRow2 extends BaseHomeRow {

    public static PairPriceRow2 create(Context context, HomeBlock block, HomeRowListener clickListener) {
        return new PairPriceRow2(context, block, clickListener);
    }

    private PairPriceRow2(Context context, HomeBlock block, HomeRowListener clickListener) {
        super(context, block, clickListener);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        inflateLayout(R.layout.rtfn_home_pairty_price_module, parent);
        return new SecKillHolder(rootView);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (null == holder || !(holder instanceof SecKillHolder) || !bindEnabled) {
            return;
        }

        SecKillHolder secKillHolder = (SecKillHolder) holder;
        ArrayList<HomeBanner> homeBanners = block.getBannerList();
        // With an empty banner list nothing is created, attached or refreshed, so the holder keeps
        // whatever it showed before.
        if (!StringUtils2.getInstance().isEmpty(homeBanners)) {

            // The adapter is built once per row instance and keeps the list from the first bind.
            // A holder that does not yet show it gets it; other binds only call
            // notifyDataSetChanged, so they show changes made to that same list.
            if (StringUtils2.getInstance().isNull(adapter)) {
                adapter = new PairPriceAdapter(mContext, homeBanners, inflater, clickListener);
            }
            if (secKillHolder.recyclerView.getAdapter() != adapter) {
                // Each attach needs a new manager, because a LayoutManager can belong to only one
                // RecyclerView at a time. The horizontal orientation turns the inner list into a
                // side-scrolling strip.
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                secKillHolder.recyclerView.setLayoutManager(layoutManager);
                secKillHolder.recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getViewType() {
        return Type.HOME_HOME_PARITY_PRICE.getValue();
    }

    private static class SecKillHolder extends RecyclerView.ViewHolder {
        public SecKillRecyclerView recyclerView;

        public SecKillHolder(View itemView) {
            super(itemView);
            recyclerView = (SecKillRecyclerView) itemView.findViewById(R.id.rlv_content);
        }
    }


    /**
     * Set on the first bind that has banners and reused afterwards, including for any other holder
     * this row binds.
     */
    private PairPriceAdapter adapter;

    private static class PairPriceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context mContext;

        private List<HomeBanner> mList;
        private LayoutInflater mInflater;

        private HomeRowListener listener;

        /**
         * Stores the list reference itself, so the row's notifyDataSetChanged shows later edits to
         * the block's list.
         */
        public PairPriceAdapter(Context context, List<HomeBanner> list, LayoutInflater inflater, HomeRowListener clickListener) {
            mContext = context;
            mList = list;
            mInflater = inflater;
            listener = clickListener;

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent. When RecyclerView adds the item, it gives it the default
            // layout params of its layout manager.
            View view = mInflater.inflate(R.layout.rtfn_home_pairty_price_module_item, null);
            return new PairPriceItemHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            if (null == holder || !(holder instanceof PairPriceItemHolder)) {
                return;
            }

            PairPriceItemHolder newItemHolder = (PairPriceItemHolder) holder;
            // A null entry returns early, so a recycled item keeps showing its previous banner.
            final HomeBanner homeBanner = mList.get(position);

            if (StringUtils2.getInstance().isNull(homeBanner)) {
                return;
            }

            loadImage(newItemHolder.image, homeBanner.getPicUrl());
            newItemHolder.nameView.setText(homeBanner.getName());
            // The string resource is used as a format pattern and filled with the cut price. That
            // price is formatted by Utils.formatCurrency before it goes into the tag.
            final String cutPrice = String.format(ResourceUtils.getInstance().getString2(mContext, R.string
                    .rtfn_home_content_jd_tag), Utils.formatCurrency(homeBanner.getCutPrice(), false, true));
            newItemHolder.tagView.setText(cutPrice);
            newItemHolder.tagView.setBackgroundColor(mContext.getResources().getColor(R.color.rtfn_color_deep_red));
            Utils.setPriceTextDefault(newItemHolder.priceView, homeBanner.getPrice(), 2);
            // The listener receives the item view, the banner and the position on each bind, so a
            // recycled view is reported again together with its new banner.
            listener.onBannerItemClick(newItemHolder.itemView, homeBanner, position);
        }

        @Override
        public int getItemCount() {
            // Reads the shared list at call time. Items added to the block's list therefore count
            // once the row calls notifyDataSetChanged.
            return mList.size();
        }

        /**
         * This static nested class has no row instance, so it carries its own Fresco loader. An
         * empty url leaves the previous image in place, and animated images start playing as soon
         * as they load.
         */
        protected void loadImage(SimpleDraweeView image, String url) {
            if (!StringUtils2.getInstance().isEmpty(url)) {
                DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(url).setAutoPlayAnimations(true).build();
                image.setController(controller);
            }
        }

        private static class PairPriceItemHolder extends RecyclerView.ViewHolder {

            public SimpleDraweeView image;
            public TextView nameView;
            public TextView tagView;
            public TextView priceView;

            public PairPriceItemHolder(View itemView) {
                super(itemView);
                image = (SimpleDraweeView) itemView.findViewById(R.id.sdv_image);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
                tagView = (TextView) itemView.findViewById(R.id.tv_tag);
                priceView = (TextView) itemView.findViewById(R.id.tv_price);
            }
        }
    }
}
