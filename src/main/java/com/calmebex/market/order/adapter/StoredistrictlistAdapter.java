/*
 * Fills a RecyclerView with pickup-point stores and a load-more footer by overriding
 * HeaderFooterAdapter's hooks for counts, view types, holder creation and binding. There is no
 * header; the footer exists only when there is at least one store. It shows a spinner and a
 * loading hint while LoadMoreChecker reports more data, and otherwise collapses to zero height.
 * Content rows show each store's details and selection mark and pass taps to StoreSelectListener.
 * updateStores changes the data without notifying the RecyclerView, so the caller must trigger the
 * refresh.
 */
package com.calmebex.market.order.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.common.adapter.HeaderFooterAdapter;
import com.calmebex.market.order.bean.Storelist;

import java.util.ArrayList;

public class StoredistrictlistAdapter extends HeaderFooterAdapter<RecyclerView.ViewHolder> {

    private ArrayList<Storelist> stores;
    private StoreSelectListener selectListener;
    private LoadMoreChecker loadMoreChecker;

    /**
     * The three kinds of view this adapter returns as view types; fromValue maps an int back to
     * its kind and gives null for any other value.
     */
    public enum ViewType {
        Header(0),
        Footer(1),
        List(2);

        public final int value;

        ViewType(int value) {
            this.value = value;
        }

        public static ViewType fromValue(int value) {
            for (ViewType viewType : ViewType.values()) if (viewType.value == value) return viewType;
            return null;
        }
    }

    public StoredistrictlistAdapter(ArrayList<Storelist> data, StoreSelectListener listener, LoadMoreChecker loadMoreChecker) {
        this.stores = data;
        this.selectListener = listener;
        this.loadMoreChecker = loadMoreChecker;
    }

    /**
     * 更新自提点数据（加载更多）
     *
     * @param data
     * @param isReload
     */
    public void updateStores(ArrayList<Storelist> data, boolean isReload) {
        // isReload replaces the list reference outright; otherwise data is appended, or adopted as
        // the list when there was none. No branch notifies the RecyclerView.
        if (isReload) {
            stores = data;
        } else {
            if (stores == null) {
                stores = data;
            } else {
                // Appends into the same list object the adapter was given, so the caller's list
                // changes too.
                stores.addAll(data);
            }
        }
    }

    @Override
    protected int getHeaderViewType(int position) {
        // Never used in practice, since getHeaderCount is 0 and the header hooks create and bind
        // nothing.
        return ViewType.Header.value;
    }

    @Override
    protected int getFooterViewType(int position) {
        return ViewType.Footer.value;
    }

    @Override
    protected int getContentViewType(int position) {
        return ViewType.List.value;
    }

    @Override
    protected int getHeaderCount() {
        return 0;
    }

    @Override
    protected int getFooterCount() {
        // One footer when there is at least one store, none otherwise; for example, 5 stores make
        // 6 rows, 0 stores make none.
        return StringUtils2.getInstance().isEmpty(stores) ? 0 : 1;
    }

    @Override
    protected int getContentItemCount() {
        // Zero when StringUtils2 treats the list as empty, otherwise the list's size.
        return StringUtils2.getInstance().isEmpty(stores) ? 0 : stores.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent; the footer's layout params are set later, in
        // onBindFooterViewHolder.
        View footerView = View.inflate(parent.getContext(), R.layout.rtfn_seckill_progress_load_more, null);
        FooterViewHolder holder = new FooterViewHolder(footerView);
        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the item root's own layout_ attributes from XML are not
        // applied.
        View itemView = View.inflate(parent.getContext(), R.layout.rtfn_storedistrictlist_item, null);
        ItemViewHolder holder = new ItemViewHolder(itemView);
        return holder;
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // A null checker counts as "no more data".
        boolean shouldShow = (loadMoreChecker != null && loadMoreChecker.isLoadMoreEnabled());
        if (shouldShow) {
            ((FooterViewHolder) viewHolder).getProgressBar().setVisibility(View.VISIBLE);
            ((FooterViewHolder) viewHolder).getHintView().setVisibility(View.VISIBLE);
            ((FooterViewHolder) viewHolder).getHintView().setText("努力加载...");

            // Loading state: a full-width, wrap-content footer centered in its parent, with
            // spinner and hint visible.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            viewHolder.itemView.setLayoutParams(params);
        }
        // For the other state this is overridden just below, which sets the footer to GONE.
        viewHolder.itemView.setVisibility(shouldShow ? View.VISIBLE : View.INVISIBLE);

        // End state: the end-of-list hint text is set, but the footer is GONE and given zero
        // height, so it takes no space; the new params also undo a height left from an earlier
        // loading bind.
        if (!shouldShow) {
            ((FooterViewHolder) viewHolder).getProgressBar().setVisibility(View.GONE);
            ((FooterViewHolder) viewHolder).getHintView().setVisibility(View.VISIBLE);
            ((FooterViewHolder) viewHolder).getHintView().setText("—  没有更多自提点  —");
            viewHolder.itemView.setVisibility(View.GONE);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            viewHolder.itemView.setLayoutParams(params);
        }
    }

    @Override
    protected void onBindContentViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // position is used directly as the index into stores; with no header it counts from the
        // first store.
        if (!StringUtils2.getInstance().isEmpty(stores)) {
            final Storelist store = stores.get(position);
            if (store != null) {
                // The title below is the store type name, a space, then the store name; address,
                // phone and distance are copied as given.
                final ItemViewHolder itemHolder = (ItemViewHolder) viewHolder;
                // 点击自提点
                itemHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped row's mark appears at once; marks on other rows change only
                        // when they are rebound from their isSelected flags.
                        itemHolder.chooseIcon.setVisibility(View.VISIBLE);
                        if (selectListener != null) {
                            selectListener.onStoreSelected(store);
                        }
                    }
                });
                // 是否选中
                if (store.getIsSelected() == 1) {
                    // Only isSelected == 1 shows the mark; any other value hides it with
                    // INVISIBLE, which keeps its layout space.
                    itemHolder.chooseIcon.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.chooseIcon.setVisibility(View.INVISIBLE);
                }
                // 自提点标题
                itemHolder.titleView.setText(store.getStoreTypeName() + " " + store.getStoreName());
                // 自提点地址
                itemHolder.addressView.setText(store.getStoreAddr());
                // 自提点电话
                itemHolder.phoneView.setText(store.getStorePhone());
                // 自提点距离
                itemHolder.distanceView.setText(store.getDistance());
                // 点击POI
                itemHolder.poiLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectListener != null) {
                            // The POI area is a separate tap target: it asks for store details and
                            // does not change the selection.
                            selectListener.onStoreDetailClick(store);
                        }
                    }
                });
            }
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout; // 整体
        RelativeLayout infoLayout; // 信息
        TextView titleView; // 标题
        ImageView chooseIcon; // 选中标识
        TextView addressTitleView; // 地址
        TextView addressView; // 地址
        TextView phoneTitleView; // 电话
        TextView phoneView; // 电话
        RelativeLayout poiLayout; // POI通道（在地图中查看）
        ImageView poiIconView; // 标识
        TextView distanceView; // 距离

        public ItemViewHolder(View itemView) {
            super(itemView);
            // The text and icon views are looked up inside their info and POI containers, not in
            // the whole row.
            this.rootLayout = (RelativeLayout) itemView.findViewById(R.id.root);
            this.infoLayout = (RelativeLayout) itemView.findViewById(R.id.rl_info);
            this.titleView = (TextView) infoLayout.findViewById(R.id.tv_title);
            this.chooseIcon = (ImageView) infoLayout.findViewById(R.id.iv_choose);
            this.addressTitleView = (TextView) infoLayout.findViewById(R.id.tv_addr);
            this.addressView = (TextView) infoLayout.findViewById(R.id.tv_addr_set);
            this.phoneTitleView = (TextView) infoLayout.findViewById(R.id.tv_phone);
            this.phoneView = (TextView) infoLayout.findViewById(R.id.tv_phone_set);
            this.poiLayout = (RelativeLayout) itemView.findViewById(R.id.rl_poi);
            this.poiIconView = (ImageView) poiLayout.findViewById(R.id.iv_poi);
            this.distanceView = (TextView) poiLayout.findViewById(R.id.tv_dis);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;
        private TextView hintView;

        public void setProgressBar(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        public void setHintView(TextView hintView) {
            this.hintView = hintView;
        }

        public FooterViewHolder(View itemView) {
            super(itemView);
            this.progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
            // The progress and hint views come from the footer layout; the setters can replace
            // them afterwards.
            this.hintView = (TextView) itemView.findViewById(R.id.hint);
        }

        public ProgressBar getProgressBar() {
            return progressBar;
        }

        public TextView getHintView() {
            return hintView;
        }
    }

    public interface StoreSelectListener {
        /**
         * 自提点选中
         *
         * @param store
         */
        void onStoreSelected(Storelist store);

        /**
         * 自提点查看详情
         *
         * @param store
         */
        void onStoreDetailClick(Storelist store);
    }

    /**
     * Asked again on every footer bind, so its answer at bind time decides whether the loading or
     * the end state is shown.
     */
    public interface LoadMoreChecker {
        boolean isLoadMoreEnabled();
    }
}
