/*
 * Binds scanned products to a RecyclerView list made of one header row, the product rows and an
 * optional footer, through the header and footer hooks of HeaderFooterAdapter. The owning activity
 * supplies the footer, a LoadMoreChecker and an item-click listener, and updateData replaces or
 * extends the product list. Binding the footer asks the checker whether more can load; in
 * ScanResultActivity that same call starts the next page request, so footer binding drives paging.
 * Each product row carries an ItemData tag with its product and position, which the shared onClick
 * reads to report taps.
 */
package com.calmebex.market.common.codeScan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.common.adapter.HeaderFooterAdapter;
import com.calmebex.market.common.bean.newbean.MTag;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.bean.newbean.Overseas;
import com.calmebex.market.common.bean.newbean.ShopInfo;
import com.calmebex.market.common.bean.newbean.Tips;
import com.calmebex.market.home.view.HomeFooterView;
import com.calmebex.market.utils.AppCleaner;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;

/**
 * 描述：商品扫码结果适配器
 *
 */
public class ScanResAdapter extends HeaderFooterAdapter implements View.OnClickListener {
    /**
     * Starts empty; updateData with isRefresh false can replace it with the caller's list, or with
     * null, which getContentItemCount guards against.
     */
    private ArrayList<Merchandise> merchandises = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private LoadMoreChecker loadMoreChecker;// 懒加载检查器
    private HomeFooterView footerView;
    private Context context;

    public ScanResAdapter(Context context) {
        this.context = context;
    }

    public void setLoadMoreChecker(LoadMoreChecker checker) {
        loadMoreChecker = checker;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setFooterView(HomeFooterView footerView) {
        this.footerView = footerView;
    }

    public HomeFooterView getFooterView() {
        return footerView;
    }

    /**
     * With isRefresh true the rows are appended to the current list; with false the given list
     * object itself becomes the backing list, uncopied.
     */
    public void updateData(ArrayList<Merchandise> data, boolean isRefresh) {
        if (isRefresh) {
            merchandises.addAll(data);
        } else {
            merchandises = data;
        }
        notifyDataSetChanged();
    }

    @Override
    protected int getHeaderViewType(int position) {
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
        // One header row is always counted, even when there are no products.
        return 1;
    }

    @Override
    protected int getFooterCount() {
        // The footer row exists only after setFooterView has supplied a view.
        return footerView == null ? 0 : 1;
    }

    @Override
    protected int getContentItemCount() {
        return merchandises == null ? 0 : merchandises.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.rtfn_scan_list_header, parent, false);
        return new HeaderViewHolder(v);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        // Wraps the single footerView the activity supplied instead of inflating a new view.
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(footerView) {
        };
        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.rtfn_view_search_item_list, parent, false);
        // The adapter is the click listener for every product row; onClick recovers the item from
        // the tag set during binding.
        v.setOnClickListener(this);
        return new ItemViewHolder(v);
    }


    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        // canLoadMore may itself start a network request, so each footer bind can trigger a fetch;
        // true shows loading, false (end reached or no request made) shows the no-more-data state.
        if (loadMoreChecker != null && loadMoreChecker.canLoadMore()) {
            footerView.showLoading(context);
        } else {
            footerView.showNoMoreData(context);
        }

    }

    @Override
    protected void onBindContentViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (merchandises == null || merchandises.size() == 0) return;
        // position is used directly as the index into merchandises.
        Merchandise merchandise = merchandises.get(position);
        ItemData data = new ItemData();
        data.setMerchandise(merchandise);
        data.setPosition(position);
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        // The tag lets onClick find the product and its index without a lookup.
        itemHolder.itemView.setTag(data);

        String picUrl = merchandise.getSm_picAbs("");
        Object tag = itemHolder.getCoverImage().getTag();
        // The image is reloaded only when the URL differs from the last one set on this view, so
        // rebinding a recycled row to the same product does not fetch it again.
        if (tag == null || !tag.equals(picUrl)) {
            itemHolder.coverImage.setImageURI(Uri.parse(picUrl));
            itemHolder.coverImage.setTag(picUrl);
        }

        ArrayList<MTag> typeTags = merchandise.getType_tags();
        if (Utils.isEmpty(typeTags)) {
            itemHolder.nameView.setText(merchandise.getSm_name());
        } else {
            AppCleaner.applyTagsBeforeText(context, itemHolder.nameView, typeTags,
                    merchandise.getSm_name());
        }
        // Accepts an optional sign, then digits with an optional fraction, or a fraction alone:
        // "12.50" and "-.5" go through the price formatter with 2 decimals, while "12." or plain
        // words are shown as-is.
        String p = "^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+)))$";
        if (merchandise.getSm_price().matches(p)) {
            Utils.setPriceTextDefault(itemHolder.getPriceView(), merchandise.getSm_price(), 2);
        } else {
            itemHolder.getPriceView().setText(merchandise.getSm_price());
        }

        ArrayList<MTag> picTags = merchandise.getPic_tags();
        // With picture tags the view is visible, but tags are drawn only when the first tag has a
        // non-empty rlink; otherwise it stays visible with blank text.
        if (!Utils.isEmpty(picTags)) {
            itemHolder.exclusiveTagView.setVisibility(View.VISIBLE);
            if (!Utils.isEmpty(merchandise.getPic_tags().get(0).getRlink())) {
                AppCleaner.applyTagsBeforeText(context, itemHolder.exclusiveTagView, picTags, "");
            } else {
                itemHolder.exclusiveTagView.setText("");
            }
        } else {
            itemHolder.exclusiveTagView.setVisibility(View.GONE);
        }

        ArrayList<MTag> smallTags = merchandise.getSmall_tags();
        ArrayList<MTag> tags = merchandise.getTags();
        String tip = merchandise.getTip();
        // The row is hidden only when all three sources are empty, and INVISIBLE keeps its space;
        // otherwise small tags then tags, skipping null entries, are drawn before the tip, or the
        // tip is shown alone if no tag remains.
        if (Utils.isEmpty(smallTags) && Utils.isEmpty(tags) && Utils.isEmpty(tip)) {
            itemHolder.tagsView.setText("");
            itemHolder.tagsView.setVisibility(View.INVISIBLE);
        } else {
            itemHolder.tagsView.setVisibility(View.VISIBLE);
            ArrayList<MTag> arrTag = new ArrayList<>();
            for (MTag tag1 : smallTags) {
                if (tag1 != null) arrTag.add(tag1);
            }
            for (MTag tag1 : tags) {
                if (tag1 != null) arrTag.add(tag1);
            }
            if (!Utils.isEmpty(arrTag)) {
                AppCleaner.applyTagsBeforeText(context, itemHolder.tagsView, arrTag, tip);
            } else {
                itemHolder.tagsView.setText(tip);
            }
        }

        String goodRate = merchandise.getGoodRate();

        // The favorable-rate line appears only when the product has a goodRate value.
        if (!Utils.isEmpty(goodRate)) {
            itemHolder.getCommentDetailView().setVisibility(View.VISIBLE);
            itemHolder.getCommentDetailView().setText(context.getString(R.string.rtfn_mer_comment_favorable_rate_str, goodRate));
        } else {
            itemHolder.getCommentDetailView().setVisibility(View.GONE);
        }

        String overseasDelivery = "";
        // Grey is used when there is no overseas info or its color is empty, so parseColor always
        // gets a value.
        String color = "#999999";
        Overseas overseas = merchandise.getOverseas();
        if (overseas != null) {
            overseasDelivery = overseas.getOverseasDelivery();
            color = overseas.getColor();
            color = Utils.isEmpty(color) ? "#999999" : color;
        }
        itemHolder.supplierView.setTextColor(Color.parseColor(color));
        ArrayList<MTag> globalTags = merchandise.getGlobal_tag();
        ShopInfo shopInfo = merchandise.getShop_info();
        Tips distributionTips = merchandise.getDistribution_tips();

        boolean hasGlobalTag = !Utils.isEmpty(globalTags);
        boolean hasoverseasDelivery = !Utils.isEmpty(overseasDelivery);
        boolean hasShopInfo = shopInfo == null ? false : true;
        boolean hasDistributionTips = distributionTips == null ? false : true;
        // Supplier line priority: with no global tags and no overseas delivery text, shop name,
        // else distribution tip name, else blank. Otherwise global tags are drawn before the
        // delivery text (empty if none), or the delivery text alone; for example, no global tags
        // and delivery "X" shows just "X".
        if (!hasGlobalTag && !hasoverseasDelivery) {
            if (hasShopInfo && !Utils.isEmpty(shopInfo.getName())) {
                itemHolder.supplierView.setText(shopInfo.getName());
            } else {
                if (hasDistributionTips && !Utils.isEmpty(distributionTips.getName())) {
                    itemHolder.supplierView.setText(distributionTips.getName());
                } else {
                    itemHolder.supplierView.setText("");
                }
            }
            return;
        } else {
            if (hasGlobalTag) {
                String temp = hasoverseasDelivery ? overseasDelivery : "";
                AppCleaner.applyTagsBeforeText(context, itemHolder.getSupplierView(), globalTags, temp);
            } else {
                itemHolder.getSupplierView().setText(overseasDelivery);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            // The tag read here is the ItemData set in onBindContentViewHolder.
            itemClickListener.onItemClick(((ItemData) v.getTag()).getMerchandise(), ((ItemData) v.getTag()).getPosition());
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView coverImage;
        private View nameLayout;
        private TextView nameView;
        private TextView supplierView;
        private TextView priceView;
        private TextView tagsView;
        private TextView exclusiveTagView;
        private TextView commentDetailView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            coverImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_pic);
            nameLayout = itemView.findViewById(R.id.name_layout);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            supplierView = (TextView) itemView.findViewById(R.id.tv_supplier);
            commentDetailView = (TextView) itemView.findViewById(R.id.tv_comment_detail);
            exclusiveTagView = (TextView) itemView.findViewById(R.id.tv_exclusive_tag);
            tagsView = (TextView) itemView.findViewById(R.id.layout_tags);
        }

        public SimpleDraweeView getCoverImage() {
            return coverImage;
        }

        public View getNameLayout() {
            return nameLayout;
        }

        public TextView getNameView() {
            return nameView;
        }

        public TextView getSupplierView() {
            return supplierView;
        }

        public TextView getPriceView() {
            return priceView;
        }

        public TextView getTagsView() {
            return tagsView;
        }

        public TextView getExclusiveTagView() {
            return exclusiveTagView;
        }

        public TextView getCommentDetailView() {
            return commentDetailView;
        }
    }

    /**
     * Integer view types handed to HeaderFooterAdapter for the header, footer and product rows.
     */
    public enum ViewType {


        Header(0),
        Footer(1),
        List(2);
        public final int value;

        private ViewType(int value) {
            this.value = value;
        }

        /**
         * Returns null for a value that matches no constant.
         */
        public static ViewType fromValue(int value) {
            for (ViewType x : values()) {
                if (x.value == value) {
                    return x;
                }
            }
            return null;
        }
    }

    /**
     * Pairs a product with its list index so a row tap can report both.
     */
    public class ItemData {
        private Merchandise merchandise;
        private int position;

        public Merchandise getMerchandise() {
            return merchandise;
        }

        public void setMerchandise(Merchandise merchandise) {
            this.merchandise = merchandise;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * The adapter uses the return value only to pick the footer state; an implementation may start
     * loading as a side effect.
     */
    public interface LoadMoreChecker {
        boolean canLoadMore();
    }

    public interface OnItemClickListener {
        void onItemClick(Object data, int position);
    }

}
