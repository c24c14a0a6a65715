/*
 * Shows merchandise as a two-wide grid between an optional header view and an optional footer
 * view, through the header, content and footer hooks of HeaderFooterAdapter. setData replaces the
 * picture base URL and the list. Each content row gets its image URLs resolved against that base,
 * its name with optional tags, its price and, when it parses higher than the price, a reference
 * price. The footer shows loading or no-more-data according to the StateChecker, and taps on a
 * content row reach the OnMerchandiseClickListener with the bound merchandise and position.
 */
package com.calmebex.market.home.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.common.adapter.HeaderFooterAdapter;
import com.calmebex.market.common.bean.newbean.MTag;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.home.view.HomeFooterView;
import com.calmebex.market.utils.AppCleaner;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;

/**
 * 支持多种item风格
 */

public class HomeRecListAdapter extends HeaderFooterAdapter<RecyclerView.ViewHolder> {

    private static final int GRID_SPAN_COUNT = 2;  // 固定两列

    private StateChecker stateChecker;

    //  数据类
    private String picUrlBase = "";
    private ArrayList<Merchandise> list = new ArrayList<>();


    //  Header
    private View headerView;

    //  Footer
    private HomeFooterView footerView;

    //  Item风格
    public enum ViewType {
        /**
         * Header, footer and content rows report these values as their view types; Grid is the
         * only content style.
         */
        Header(0x00), Footer(0x01), Grid(0x02);

        public final int value;

        private ViewType(int value) {
            this.value = value;
        }

        /**
         * Returns null for a value with no constant, which setViewType replaces with Grid.
         */
        public static ViewType fromValue(int value) {
            for (ViewType vt : ViewType.values()) {
                if (vt.value == value) {
                    return vt;
                }
            }
            return null;
        }
    }

    private ViewType viewType = ViewType.Grid;

    // 点击事件监听
    private OnMerchandiseClickListener clickListener;

    private Context mContext;

    public HomeRecListAdapter(StateChecker checker, Context mContext, View headerView) {
        this.stateChecker = checker;
        this.headerView = headerView;
        this.mContext = mContext;
    }

    public void setFooterView(HomeFooterView footerView) {
        this.footerView = footerView;
    }

    public void setClickListener(OnMerchandiseClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Set data.
     */
    public void setData(String picUrlBase, ArrayList<Merchandise> list) {
        this.picUrlBase = picUrlBase;
        // The given list object is kept, not copied, so clearData later empties that same list.
        this.list = list;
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
        return viewType.value;
    }

    public void setViewType(int value) {
        // An unknown value such as 5 falls back to Grid, while 0 or 1 select Header or Footer,
        // which getContentViewType then reports for content rows.
        viewType = ViewType.fromValue(value);
        if (viewType == null) {
            viewType = ViewType.Grid;
        }
    }

    //  返回item类型
    public int getViewTypeForPosition(int position) {
        switch (viewType) {
            case Grid:
                // In Grid mode, content positions give 1 and header or footer positions give 2;
                // with a header and 4 items, positions 1 to 4 return 1, and positions 0 and 5
                // return 2.
                return position >= getHeaderCount() && position < (getHeaderCount() + getContentItemCount()) ? 1 : 2;
            default:
                return 2;
        }
    }

    @Override
    public int getHeaderCount() {
        // Header and footer counts are 0 or 1, depending only on whether that view was supplied.
        return headerView == null ? 0 : 1;
    }

    @Override
    protected int getFooterCount() {
        return footerView == null ? 0 : 1;
    }

    @Override
    public int getContentItemCount() {
        // A null list counts as no content.
        return list != null ? list.size() : 0;
    }


    // 创建 Header ViewHolder
    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        // The same header view instance is wrapped for every header holder created.
        return new HeaderViewHolder(headerView);
    }

    // 创建 Footer ViewHolder
    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return new FooterViewHolder(footerView);
    }

    // 创建内容 VieHolder
    @Override
    protected RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rtfn_view_home_rec_grid_item, parent, false);

        return new GridItemViewHolder(view);
    }

    // 绑定 Header 数据
    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    // 绑定 Footer 数据
    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {

        // A missing StateChecker is treated as having no more data.
        if (this.stateChecker != null && this.stateChecker.hasMore()) {
            footerView.showLoading(mContext);
        } else {
            footerView.showNoMoreData(mContext);
        }
    }

    // 绑定 Item 数据
    @Override
    protected void onBindContentViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // position is used directly as an index into list, and positions beyond its size bind
        // nothing.
        if (position < list.size()) {
            GridItemViewHolder vh = (GridItemViewHolder) holder;
            Merchandise merchandise = list.get(position);

            // 存储数据，方便点击读取
            vh.itemView.setTag(merchandise);

            // Layout
            int itemWidth = (Utils.getScreenWidth() - 10) / 2;
            // Each cell is half of the screen width minus 10 pixels: on a 1080-wide screen, (1080
            // - 10) / 2 = 535, which is used for the cell width and for a square picture.
            vh.rootLayout.getLayoutParams().width = itemWidth;
            vh.picImage.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemWidth));

            // Image
            bindImage(vh.getPicImage(), merchandise.getSm_picAbs(picUrlBase), false);
            // The tag icon is hidden when its URL is empty, while the main picture stays visible
            // even without a new URI.
            bindImage(vh.getTagImage(), merchandise.getIcon_picAbs(picUrlBase), true);
            // Tag
            ArrayList<MTag> tags = merchandise.getType_tags();

            // Without tags the plain name is set; otherwise AppCleaner places the tags ahead of
            // the name.
            if (Utils.isEmpty(tags)) {
                vh.nameText.setText(merchandise.getSm_name());
            } else {
                AppCleaner.applyTagsBeforeText(vh.nameText.getContext(),
                        vh.nameText, tags, merchandise.getSm_name());
            }

            // Price
            bindPrice(vh.getPriceText(), merchandise);

            // Ref price
            boolean enableRef = false;

            // Both strings must parse as numbers; a null or non-numeric value throws, is caught,
            // and leaves the reference price hidden. For example, 59.9 against 49.9 shows it,
            // while equal prices hide it.
            try {
                Double refPrice = Double.parseDouble(merchandise.getIt_mprice());
                Double price = Double.parseDouble(merchandise.getSm_price());

                enableRef = refPrice > price;
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (enableRef) {
                vh.getRefPriceText().setVisibility(View.VISIBLE);
                // SmallScreen
                if (Utils.getScreenWidth() < 720) {
                    // Screens narrower than 720 pixels get a 10sp reference price; wider screens
                    // keep whatever size the view already has.
                    vh.getRefPriceText().setTextSize(10);
                }

                Utils.setPriceTextDefault(vh.getRefPriceText(), merchandise.getIt_mprice(), 5);
            } else {
                vh.getRefPriceText().setVisibility(View.GONE);
            }

            //  点击事件
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // The merchandise comes from the tag set during binding, and position is
                        // the value captured when this row was last bound.
                        clickListener.onMerchandiseClick((Merchandise) v.getTag(), position);
                    }
                }
            });
        }
    }

    /**
     * Grid Item ViewHolder.
     */
    public class GridItemViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout rootLayout;
        private SimpleDraweeView tagImage;
        private SimpleDraweeView picImage;
        private TextView nameText;
        private TextView priceText;
        private TextView refPriceText;

        public GridItemViewHolder(View view) {
            super(view);

            rootLayout = (LinearLayout) view.findViewById(R.id.layout_root);

            tagImage = (SimpleDraweeView) view.findViewById(R.id.iv_tag);
            picImage = (SimpleDraweeView) view.findViewById(R.id.iv_pic);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            priceText = (TextView) view.findViewById(R.id.tv_price);
            refPriceText = (TextView) view.findViewById(R.id.tv_price_ref);
        }

        public SimpleDraweeView getTagImage() {
            return tagImage;
        }

        public SimpleDraweeView getPicImage() {
            return picImage;
        }

        public TextView getNameText() {
            return nameText;
        }

        public TextView getPriceText() {
            return priceText;
        }

        public TextView getRefPriceText() {
            return refPriceText;
        }
    }

    /**
     * Header ViewHolder.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Footer ViewHolder.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View view) {
            super(view);
        }
    }

    private void bindPrice(TextView view, Merchandise merchandise) {
        Utils.setPriceTextDefault(view, merchandise.getSm_price(), 2);
    }

    private void bindImage(SimpleDraweeView view, String url, boolean removeIfEmpty) {
        // Visibility is reset first because a recycled holder may have had its tag icon hidden for
        // a previous item.
        view.setVisibility(View.VISIBLE);

        if (!StringUtils.isEmpty(url)) {
            view.setImageURI(Uri.parse(url));
        } else if (removeIfEmpty) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Get footer view.
     */
    public HomeFooterView getFooterView() {
        return footerView;
    }

    /**
     * 清空数据
     */
    public void clearData() {
        this.picUrlBase = "";
        // The list handed to setData is emptied in place; no change notification is sent here.
        this.list.clear();
    }

    /**
     * Footer 的状态
     */
    public interface StateChecker {
        /**
         * Read at each footer bind: true shows loading, false shows no more data.
         */
        boolean hasMore();
    }

    public interface OnMerchandiseClickListener {
        void onMerchandiseClick(Merchandise merchandise, int positipn);

    }

}
