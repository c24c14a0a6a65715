/*
 * Shows the block's banners as a horizontally scrolling list of items, each with a picture, a name
 * and a price. The row creates one PairPriceAdapter on its first bind with a non-empty banner list
 * and keeps it in a field. Every later bind reuses it, so the adapter keeps the list reference it
 * received then. Clicks are wired per item: the adapter hands each bound item view, its banner and
 * its position to the row's listener.
 */
package com.calmebex.market.home.adapter.row;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsano.lib.core.app.StringUtils2;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.home.adapter.listener.HomeRowListener;
import com.calmebex.market.home.bean.HomeBanner;
import com.calmebex.market.home.bean.HomeBlock;
import com.calmebex.market.home.view.SecKillRecyclerView;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PairPriceRow extends BaseHomeRow {

    /**
     * Created on first need in bindViewHolder and shared by every holder this row binds.
     */
    private PairPriceAdapter adapter;

    public static PairPriceRow create(Context context, HomeBlock block, HomeRowListener clickListener) {
        return new PairPriceRow(context, block, clickListener);
    }

    private PairPriceRow(Context context, HomeBlock block, HomeRowListener clickListener) {
        super(context, block, clickListener);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        inflateLayout(R.layout.rtfn_home_pairty_price_module, parent);
        return new PairPriceHolder(rootView);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null || !(holder instanceof PairPriceHolder) || !bindEnabled) {
            return;
        }
        PairPriceHolder pairPriceHolder = (PairPriceHolder) holder;
        ArrayList<HomeBanner> bannerArrayList = block.getBannerList();
        if (StringUtils2.getInstance().isEmpty(bannerArrayList)) {
            return;
        }
        // A holder that does not yet show the adapter gets the layout manager and adapter. Other
        // binds only call notifyDataSetChanged, which redraws the list held by the adapter.
        if (StringUtils2.getInstance().isNull(adapter)) {
            adapter = new PairPriceAdapter(mContext, bannerArrayList, inflater, clickListener);
        }
        if (pairPriceHolder.recyclerView.getAdapter() != adapter) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            pairPriceHolder.recyclerView.setLayoutManager(layoutManager);
            pairPriceHolder.recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getViewType() {
        return BaseHomeRow.Type.HOME_HOME_EXPENSIVE_COMPENSTATE.getValue();
    }

    /**
     * A static nested class, so it holds its own context, inflater and listener instead of a
     * reference to the row.
     */
    private static class PairPriceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context mContext;
        private List<HomeBanner> mList;
        private LayoutInflater inflater;
        private HomeRowListener itemListener;

        public PairPriceAdapter(Context context, List<HomeBanner> list, LayoutInflater inflater,
                                HomeRowListener itemListener) {
            mContext = context;
            mList = list;
            this.inflater = inflater;
            this.itemListener = itemListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = inflater.inflate(R.layout.rtfn_home_expensive_compensate_module_item, null);
            return new PairPriceItemHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder == null || !(holder instanceof PairPriceItemHolder)) {
                return;
            }
            PairPriceItemHolder itemHolder = (PairPriceItemHolder) holder;
            // position comes from RecyclerView and stays below getItemCount, which is
            // mList.size(), so this get stays inside the list.
            HomeBanner banner = mList.get(position);
            // A null entry returns early, so a recycled item keeps showing what it showed last.
            if (StringUtils2.getInstance().isNull(banner)) {
                return;
            }
            loadImage(itemHolder.picture, banner.getPicUrl());
            itemHolder.nameView.setText(banner.getName());
            Utils.setPriceTextDefault(itemHolder.priceView, banner.getPrice(), 2);
            // The listener gets the item view, banner and position on every bind, so click
            // handling follows the item that is currently shown.
            itemListener.onBannerItemClick(itemHolder.itemView, banner, position);
        }

        @Override
        public int getItemCount() {
            // Counts the shared list, so the list's size when the view lays out decides how many
            // items appear.
            return mList.size();
        }

        /**
         * Sets the image through a Fresco controller with animations auto-playing. A URL that
         * isEmpty reports as empty sets nothing, so the previous image stays.
         */
        protected void loadImage(SimpleDraweeView imageView, String imageUrl) {
            if (!StringUtils2.getInstance().isEmpty(imageUrl)) {
                imageView.setController(Fresco.newDraweeControllerBuilder().setUri(imageUrl)
                        .setAutoPlayAnimations(true).build());
            }
        }

        private static class PairPriceItemHolder extends RecyclerView.ViewHolder {

            public SimpleDraweeView picture;
            public TextView nameView;
            public TextView priceView;

            public PairPriceItemHolder(View itemView) {
                super(itemView);
                picture = (SimpleDraweeView) itemView.findViewById(R.id.sdv_image);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
                priceView = (TextView) itemView.findViewById(R.id.tv_price);
            }
        }
    }

    private static class PairPriceHolder extends RecyclerView.ViewHolder {

        /**
         * Bind uses only RecyclerView methods on this view: setting the layout manager and
         * adapter, and reading the adapter back.
         */
        public SecKillRecyclerView recyclerView;

        public PairPriceHolder(View itemView) {
            super(itemView);
            recyclerView = (SecKillRecyclerView) itemView.findViewById(R.id.rlv_content);
        }
    }
}
