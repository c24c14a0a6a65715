/*
 * Shows search results as a list of nearby-location rows, optionally followed by one load-more
 * footer row. setData replaces the items and appendData adds a page after first dropping a
 * trailing footer; each re-adds the single shared footer item when asked. Each row's view type is
 * the item's own type field, which picks between the two layouts. The footer's visibility is
 * decided on every bind by the LoadMoreChecker. getLastDataPosition and hideFooter both treat the
 * footer as the last list entry.
 */
package com.rt.market.fresh.address.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rt.market.fresh.address.adapter.home.item.BaseSelectItem;
import com.rt.market.fresh.address.bean.BaseHomeAddressItem;
import com.rt.market.fresh.address.bean.HomeAddressNearLocItem;
import com.rt.market.fresh.address.bean.HomeAddressSearchFooterItem;

import java.util.ArrayList;
import java.util.List;

import lib.res.R;

public class SearchAdapter extends RecyclerView.Adapter {
    public List<BaseHomeAddressItem> list = new ArrayList<>();
    /**
     * One footer instance is reused for every page, and appendData finds it at the end of the list
     * by its class.
     */
    private HomeAddressSearchFooterItem footerItem = new HomeAddressSearchFooterItem();
    private Context context;
    private LoadMoreChecker canLoadMoreChecker = null;
    private NearLocClickListener nearLocClickListener = null;

    public SearchAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list as the backing list, so the footer is added to that list itself, and
     * later appends and clearData change it too.
     */
    public void setData(List<BaseHomeAddressItem> list, boolean hasFooter) {
        this.list = list;
        if (hasFooter)
            this.list.add(footerItem);
        notifyDataSetChanged();
    }

    public void appendData(List<BaseHomeAddressItem> list, boolean hasFooter) {
        // Removes the footer left by an earlier call so the new items go before it. With 10
        // results plus the footer, appending 10 more gives 20 results and then one footer again.
        if (this.list != null && this.list.size() > 0 && this.list.get(this.list.size() - 1) instanceof HomeAddressSearchFooterItem) {
            this.list.remove(this.list.get(this.list.size() - 1));
        }
        this.list.addAll(list);

        if (hasFooter)
            this.list.add(footerItem);
        notifyDataSetChanged();
    }

    public void clearData() {
        // Clears the backing list in place, which is the list last passed to setData.
        list.clear();
        notifyDataSetChanged();
    }

    public void setCanLoadMoreChecker(LoadMoreChecker checker) {
        canLoadMoreChecker = checker;
    }

    public void setNearLocClickListener(NearLocClickListener listener) {
        nearLocClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            // The view type is the item's type field, so each item in the list needs one of these
            // two types to get a holder.
            case BaseSelectItem.TYPE_NEAR_LOC: {
                View view = LayoutInflater.from(context).inflate(R.layout.item_home_address_search, parent, false);
                holder = new NearLocHolder(view);
            }
            break;
            case BaseSelectItem.TYPE_LOAD_MORE: {
                View view = LayoutInflater.from(context).inflate(R.layout.item_home_address_load_more, parent, false);
                holder = new LoadMoreHolder(view);
            }
            break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case BaseSelectItem.TYPE_NEAR_LOC:
                bindNearLoc(holder, position);
                break;
            case BaseSelectItem.TYPE_LOAD_MORE:
                bindLoadMore(holder, position);
                break;
        }
    }

    private void bindNearLoc(RecyclerView.ViewHolder holder, int position) {
        BaseHomeAddressItem item = list.get(position);
        if (item instanceof HomeAddressNearLocItem) {
            final HomeAddressNearLocItem nearLocItem = (HomeAddressNearLocItem) item;
            NearLocHolder nearLocHolder = (NearLocHolder) holder;
            nearLocHolder.titleText.setText(nearLocItem.title);
            nearLocHolder.addressText.setText(nearLocItem.addrMap);

            nearLocHolder.titleText.setEnabled(nearLocItem.enable);
            nearLocHolder.addressText.setEnabled(nearLocItem.enable);

            // The click handler is attached only if a listener is already set when the row is
            // bound; setting one later affects only rows bound after that.
            if (nearLocClickListener != null) {
                nearLocHolder.nearLocLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nearLocClickListener.onNearLocClick(v, nearLocItem);
                    }
                });
            }
        }
    }

    private void bindLoadMore(RecyclerView.ViewHolder holder, int position) {
        BaseHomeAddressItem item = list.get(position);
        if (item instanceof HomeAddressSearchFooterItem) {
            LoadMoreHolder loadMoreHolder = (LoadMoreHolder) holder;
            // The footer stays visible only while a checker is set and reports more data.
            // Otherwise it collapses with GONE and takes no space.
            if (canLoadMoreChecker != null && canLoadMoreChecker.canLoadMore()) {
                loadMoreHolder.itemView.setVisibility(View.VISIBLE);
            } else {
                loadMoreHolder.itemView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return list == null ? -1 : list.get(position).type;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Returns the number of data rows, not counting a trailing footer. A list of 10 results plus
     * the footer (size 11) gives 10, 10 results without a footer gives 10, and an empty list gives
     * 0.
     */
    public int getLastDataPosition() {
        if (list == null || list.size() <= 0) {
            return 0;
        } else if (list.get(getItemCount() - 1) instanceof HomeAddressSearchFooterItem) {
            return list == null ? 0 : list.size() - 1;
        } else {
            return list == null ? 0 : list.size();
        }
    }

    /**
     * Hides the view at the last position directly, without changing the list or notifying. A
     * later bind of the footer sets its visibility again from the checker.
     */
    public void hideFooter(LinearLayoutManager layoutManager) {
        if (layoutManager != null && list != null && list.size() > 0) {
            // the last item is only laid out while it is on screen
            View lastView = layoutManager.findViewByPosition(list.size() - 1);
            if (lastView != null)
                lastView.setVisibility(View.GONE);
        }
    }

    private class LoadMoreHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public TextView hintText;
        public RelativeLayout progressLayout;

        public LoadMoreHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
            hintText = (TextView) itemView.findViewById(R.id.hint);
            progressLayout = (RelativeLayout) itemView.findViewById(R.id.layout_progress);
        }
    }

    private class NearLocHolder extends RecyclerView.ViewHolder {
        public TextView addressText;
        public TextView titleText;
        public RelativeLayout nearLocLayout;

        public NearLocHolder(View itemView) {
            super(itemView);
            addressText = (TextView) itemView.findViewById(R.id.tv_title);
            titleText = (TextView) itemView.findViewById(R.id.tv_address);
            nearLocLayout = (RelativeLayout) itemView.findViewById(R.id.layout_near_loc);
        }
    }

    public interface LoadMoreChecker {
        boolean canLoadMore();
    }

    public interface NearLocClickListener {
        boolean onNearLocClick(View view, HomeAddressNearLocItem item);
    }
}
