/*
 * Shows points of interest from the AMap search service, followed by one footer row that shows
 * either a loading indicator or a no-more-data message. Every position inflates the same layout,
 * and bindHolder shows the content part or the footer part depending on the holder's view type.
 * The first point is highlighted with the primary colour and its own icon, and the rest are grey.
 * Clicks on content rows go to the OnPoiClickListener with the position and the point, and the
 * HasMoreChecker decides what the footer shows.
 */
package com.calmebex.market.order.adapter.addressbook;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.calmebex.market.R;
import com.calmebex.market.utils.Utils;

import java.util.List;

public class PoiListAdapter extends RecyclerView.Adapter<PoiListAdapter.PoiViewHolder> {
    public static final String TAG = PoiListAdapter.class.getName();

    private class ViewTypes {
        public static final int TYPE_HEADER = 1;
        public static final int TYPE_ITEM = 2;
        public static final int TYPE_FOOTER = 3;
    }

    private Context mContext;

    private List<PoiItem> pois;
    /**
     * bindHolder branches on the holder's own type, not on this shared field. It holds whatever type
     * getItemViewType last returned or createHolder last received.
     */
    private int viewType = ViewTypes.TYPE_ITEM;

    private LayoutInflater inflater;

    /**
     * Position and holder of the most recent bind. updateFooter reads the holder from here, so it
     * has to run after bindHolder has stored it.
     */
    private int position;
    private PoiViewHolder holder;

    private OnPoiClickListener clickListener;
    /**
     * While unset, the footer always shows the no-more-data message.
     */
    private HasMoreChecker hasMoreChecker;

    public interface OnPoiClickListener {
        void onPoiClick(View view, int position, PoiItem poi);
    }

    public interface HasMoreChecker {
        boolean hasMore();
    }

    public PoiListAdapter(Context context, List<PoiItem> pois) {
        this.mContext = context;
        this.pois = pois;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public PoiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Content and footer rows inflate the same layout. The view type only decides whether a click
     * listener is attached and, at bind time, which half is visible.
     */
    public PoiViewHolder createHolder(ViewGroup parent, int viewType) {
        this.viewType = viewType;
        View itemView = inflater.inflate(R.layout.rtfn_adapter_map_recyclerview_item, parent, false);
        return new PoiViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(PoiViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(PoiViewHolder holder, int position) {
        this.position = position;
        this.holder = holder;

        // Each branch sets the visibility of both layouts, because holders are recycled between
        // content and footer positions.
        if (holder.getItemViewType() != ViewTypes.TYPE_FOOTER) {
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.footerLayout.setVisibility(View.GONE);
            if (null != holder.titleView && null != holder.snippetView && holder.logoView != null) {
                // Position 0 gets the highlight colours and icon. Every other position is reset to
                // grey, so a holder reused from the first row does not keep the highlight.
                if (position == 0) {
                    holder.titleView.setTextColor(mContext.getResources().getColor(R.color.rtfn_app_color_primary_fast));
                    holder.snippetView.setTextColor(mContext.getResources().getColor(R.color.rtfn_app_color_primary_fast));
                    holder.logoView.setImageResource(R.drawable.rtfn_fast_address);
                } else {
                    holder.titleView.setTextColor(mContext.getResources().getColor(R.color.rtfn_color_medium_grey_fast));
                    holder.snippetView.setTextColor(mContext.getResources().getColor(R.color.rtfn_color_light_grey_fast));
                    holder.logoView.setImageResource(R.drawable.rtfn_icon_address_gray);
                }

                holder.titleView.setText(pois.get(position).getTitle());
                holder.snippetView.setText(pois.get(position).getSnippet());
            }
        } else {
            holder.contentLayout.setVisibility(View.GONE);
            holder.footerLayout.setVisibility(View.VISIBLE);
            // Runs after this.holder was set above, so the footer views it updates belong to this
            // holder.
            updateFooter();
        }
    }

    @Override
    public int getItemCount() {
        // An empty list shows nothing at all, not even the footer.
        if (Utils.isEmpty(pois)) {
            return 0;
        } else {
            // 最后一项为底部加载栏
            return pois.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits at index pois.size(). Example: 3 points give an item count of 4;
        // positions 0 to 2 are items and position 3 is the footer.
        if (position == pois.size()) {
            return viewType = ViewTypes.TYPE_FOOTER;
        } else {
            return viewType = ViewTypes.TYPE_ITEM;
        }
    }

    /**
     * Only swaps the list reference; the caller has to notify the adapter before the change shows.
     */
    public void setPois(List<PoiItem> pois) {
        this.pois = pois;
    }

    private void updateFooter() {
        // True only when a checker is set and it reports more data.
        boolean footerVisible = hasMoreChecker != null && hasMoreChecker.hasMore();
        if (footerVisible) {
            holder.progressView.setVisibility(View.VISIBLE);
            holder.noMoreView.setVisibility(View.GONE);
        }

        if (!footerVisible) {
            holder.progressView.setVisibility(View.GONE);
            holder.noMoreView.setVisibility(View.VISIBLE);
        }

    }

    public void setOnPoiClickListener(OnPoiClickListener cl) {
        this.clickListener = cl;
    }

    public void setHasMoreChecker(HasMoreChecker checker) {
        this.hasMoreChecker = checker;
    }

    public class PoiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View rootView;
        View contentLayout;
        View footerLayout;
        View progressView;
        View noMoreView;
        TextView titleView;
        TextView snippetView;
        ImageView logoView;

        public PoiViewHolder(View itemView, int viewType) {
            super(itemView);

            rootView = itemView.findViewById(R.id.root);
            contentLayout = itemView.findViewById(R.id.content_layout);
            footerLayout = itemView.findViewById(R.id.layout_booklist_footer);
            progressView = itemView.findViewById(R.id.progress_load_more);
            noMoreView = itemView.findViewById(R.id.no_more_data);
            titleView = (TextView) itemView.findViewById(R.id.tv_title1);
            snippetView = (TextView) itemView.findViewById(R.id.tv_title2);
            logoView = (ImageView) itemView.findViewById(R.id.logo);

            // Footer holders get no click listener, so onClick only runs for content rows.
            if (viewType != ViewTypes.TYPE_FOOTER) {
                rootView.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.root:
                    // getAdapterPosition gives the row's current position, which indexes pois
                    // directly because every content row comes before the footer.
                    clickListener.onPoiClick(view, getAdapterPosition(), pois.get(getAdapterPosition()));
                    break;
            }
        }
    }
}
