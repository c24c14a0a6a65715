/*
 * Backs the lower product list of the first-category screen: each FirstCatBottomBean in list is
 * either a title row or a product row, chosen by its type field, and a footer slot follows the
 * rows. The owning FirstCategoryActivity is called while header and footer rows bind, and its
 * boolean answers choose between a loading view and a no-more-data view; its resources also style
 * prices and corner tags. Click listeners and the image base URL are set from outside, and the
 * listeners are read when a product holder is created, so they have to be set before the list
 * first lays out. The data setters only swap references and leave refreshing to the caller.
 */
package com.rt.market.fresh.category.adapter;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rt.market.fresh.category.activity.FirstCategoryActivity;
import com.rt.market.fresh.category.bean.FirstCatBottomBean;
import com.rt.market.fresh.common.adapter.BaseRecyclerAdapter;
import com.rt.market.fresh.common.view.price.PriceFormatter;
import com.rt.market.fresh.home.adapter.row.BaseHomeRow;
import com.rt.market.fresh.search.bean.Corners;
import com.rt.market.fresh.search.bean.Merchandise;
import lib.core.util.StringUtils2;
import lib.res.R;

import java.util.ArrayList;
import java.util.List;

public class FirstCategoryBottomAdapter extends BaseRecyclerAdapter {

    /**
     * View type values stored in FirstCatBottomBean.type; getContentViewType returns that field as
     * is, so a bean must carry one of these two for onCreateContentViewHolder to build a holder.
     */
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_CONTENT = 2;
    private List<FirstCatBottomBean> list = new ArrayList<>();
    private FirstCategoryActivity activity;
    private final LayoutInflater inflater;
    private View.OnClickListener cartClickListener;
    private View.OnClickListener itemClickListener;
    /**
     * Prefix for product image paths; null or empty means sm_pic is used on its own as the image
     * URI.
     */
    private String baseUrl = null;
    private PriceFormatter priceHelper = null;
    /**
     * Returned as the footer count, so 1 gives one footer row and 0 gives none.
     */
    private int footerType = 1;
    /**
     * Checked after the activity call in onBindFooterViewHolder; false forces the no-more-data
     * view even when the activity answers true.
     */
    private boolean hasMore = true;//是否有加载更多

    public FirstCategoryBottomAdapter(FirstCategoryActivity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        priceHelper = new PriceFormatter(activity);
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Stores the caller's list reference without copying or notifying, so the caller must refresh
     * the adapter after setting or changing it.
     */
    public void setData(List<FirstCatBottomBean> list) {
        this.list = list;
    }

    public List<FirstCatBottomBean> getData() {
        return list;
    }


    public void setFooterType(int footerType) {
        this.footerType = footerType;
    }

    @Override
    protected int getHeaderViewType(int position) {
        return 0;
    }

    @Override
    protected int getFooterViewType(int position) {
        return 0;
    }

    @Override
    protected int getContentViewType(int position) {
        // Reads type straight from the bean; onBindContentViewHolder switches on the same field,
        // so the holder built here matches the bind path chosen there.
        return list.get(position).type;
    }
    /**
     * 获取Header布局的个数;
     */
    @Override
    protected int getHeaderCount() {
        return 0;
    }

    /**
     * 获取Footer布局的个数;
     */
    @Override
    protected int getFooterCount() {
        return footerType;
    }

    /**
     * 获取列表项的个数;
     */
    @Override
    public int getContentCount() {
        // A null list counts as empty, so setData(null) gives no content rows while the footer
        // count still applies.
        return list == null ? 0 : list.size();
    }

    /**
     * 构建Header布局
     */
    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        // Header rows reuse the footer layout and FooterHolder, which lets onBindHeaderViewHolder
        // cast to FooterHolder; getHeaderCount reports 0 headers here.
        return new FooterHolder(inflater.inflate(R.layout.view_search_list_footer, parent, false));
    }

    /**
     * 构建Footer布局
     */
    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return new FooterHolder(inflater.inflate(R.layout.view_search_list_footer, parent, false));
    }

    /**
     * 构建列表项布局
     */
    @Override
    protected RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        // A viewType other than the two constants matches no case and null is returned.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_TITLE://标题
                holder = new TitleHolder(inflater.inflate(R.layout.item_first_category_right_bottom_title, parent, false));
                break;
            case TYPE_CONTENT:// 商品
                holder = new ContentHolder(inflater.inflate(R.layout.item_first_category_right_bottom_content, parent, false));
                break;
        }
        return holder;
    }


    /**
     * 绑定Header布局,显示"正在加载"或"没有更多数据"
     */
    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        FooterHolder h = (FooterHolder) holder;
        // Loading view when the activity's loadPreviousProducts answers true, otherwise the
        // no-more-data view; one of the two is visible after each bind.
        if (activity.loadPreviousProducts()) {
            h.loadingMoreView.setVisibility(View.VISIBLE);
            h.noMoreDataView.setVisibility(View.GONE);
        } else {
            h.noMoreDataView.setVisibility(View.VISIBLE);
            h.loadingMoreView.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定Footer中的布局
     */
    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        FooterHolder h = (FooterHolder) holder;
        // loadMoreProducts(true) is evaluated first on every footer bind, even when hasMore is
        // false, because && works left to right; the loading view shows only when both are true.
        if (activity.loadMoreProducts(true) && hasMore) {
            h.loadingMoreView.setVisibility(View.VISIBLE);
            h.noMoreDataView.setVisibility(View.GONE);
        } else {
            h.noMoreDataView.setVisibility(View.VISIBLE);
            h.loadingMoreView.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定列表项布局
     */
    @Override
    protected void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the bean's type; a bean with any other type leaves the holder unbound.
        FirstCatBottomBean bean = list.get(position);
        switch (bean.type) {
            case TYPE_TITLE:
                bindTitle(holder, position);
                break;
            case TYPE_CONTENT:
                bindContent(holder, position);
                break;
        }
    }

    private void bindTitle(RecyclerView.ViewHolder holder, int position) {
        // Guards against a null list or a position past its end; in those cases the holder keeps
        // whatever it showed before.
        if (list != null && list.size() != 0) {
            if (position < list.size()) {
                FirstCatBottomBean bean = list.get(position);
                TitleHolder titleHolder = (TitleHolder) holder;
                titleHolder.titleText.setText(bean.title);
            }
        }

    }

    private void bindContent(RecyclerView.ViewHolder holder, int position) {
        if (list != null && list.size() != 0) {
            if (position < list.size()) {
                Merchandise bean = list.get(position).merchandise;
                ContentHolder contentHolder = (ContentHolder) holder;
                // The row view carries the Merchandise itself, so a click listener reading the
                // view's tag gets the product of that row.
                contentHolder.itemView.setTag(bean);
                // Pairs the product with the view that shows its picture; it is set as the cart
                // icon's tag further down.
                MerchandiseInfo info = new MerchandiseInfo(bean, contentHolder.picture);
                // Example: with baseUrl "P/" and sm_pic "a.jpg" the view loads "P/a.jpg"; with an
                // empty baseUrl it loads "a.jpg" unchanged.
                if (StringUtils2.isEmpty(baseUrl)) {
                    contentHolder.picture.setImageURI(Uri.parse(bean.sm_pic));
                } else {
                    contentHolder.picture.setImageURI(Uri.parse(baseUrl + bean.sm_pic));
                }

                // Only the first corner entry is shown, with its desc as text and a gradient
                // background built from its start and end colors.
                if (StringUtils2.isEmpty(bean.corners)) {
                    contentHolder.picTagText.setVisibility(View.GONE);
                } else {
                    contentHolder.picTagText.setVisibility(View.VISIBLE);
                    Corners corners = bean.corners.get(0);
                    contentHolder.picTagText.setText(corners.desc);
                    Drawable drawable = BaseHomeRow.createGradientDrawable(activity,corners.startColor,corners.endColor);
                    contentHolder.picTagText.setBackgroundDrawable(drawable);
                }

                if (StringUtils2.isEmpty(bean.delivery_tip)) {
                    contentHolder.arriveDescLayout.setVisibility(View.GONE);
                } else {
                    contentHolder.arriveDescLayout.setVisibility(View.VISIBLE);
                    contentHolder.arriveDescText.setText(bean.delivery_tip);
                }

                // Only the first tag's name is shown, however many tags the product has.
                if (StringUtils2.isEmpty(bean.tags)) {
                    contentHolder.tagText.setVisibility(View.GONE);
                } else {
                    contentHolder.tagText.setVisibility(View.VISIBLE);
                    contentHolder.tagText.setText(bean.tags.get(0).name);
                }

                contentHolder.nameText.setText(bean.sm_name);

                // subTitleText is null when the inflated layout has no view with that id, so it is
                // checked before use.
                if (contentHolder.subTitleText != null) {
                    contentHolder.subTitleText.setText(bean.subtitle);
                }

                // The yen sign is prepended to sm_price and the whole string goes to
                // PriceFormatter with the main color.
                contentHolder.priceText.setText(priceHelper.buildPriceSpannable(priceHelper.getYenSign() + bean.sm_price, activity.getResources().getColor(R.color.color_main), 3, 0));
                // The slash and the unit hide or show together, so the slash never appears without
                // a unit text.
                if(StringUtils2.isEmpty(bean.sale_unit)){
                    contentHolder.unitSlashText.setVisibility(View.GONE);
                    contentHolder.unitText.setVisibility(View.GONE);
                }else{
                    contentHolder.unitSlashText.setVisibility(View.VISIBLE);
                    contentHolder.unitText.setVisibility(View.VISIBLE);
                    contentHolder.unitText.setText(bean.sale_unit);
                }
                // When sale_type is 4 the cart icon is replaced by a text label from
                // sale_type_name; only the icon branch sets MerchandiseInfo as the icon's tag.
                if(bean.sale_type == 4){
                    contentHolder.cartIcon.setVisibility(View.GONE);
                    contentHolder.cartText.setVisibility(View.VISIBLE);
                    contentHolder.cartText.setText(bean.sale_type_name);
                }else{
                    contentHolder.cartText.setVisibility(View.GONE);
                    contentHolder.cartIcon.setVisibility(View.VISIBLE);
                    contentHolder.cartIcon.setTag(info);
                }
            }
        }
    }

    /**
     * Tag object for the cart icon, giving the cart listener both the product and the image view
     * that shows it.
     */
    public class MerchandiseInfo {
        public Merchandise merchandise;
        public SimpleDraweeView image;

        MerchandiseInfo(Merchandise merchandise, SimpleDraweeView image) {
            this.merchandise = merchandise;
            this.image = image;
        }
    }

    /**
     * Holder used for both header and footer rows; the bind methods show exactly one of its two
     * views.
     */
    public class FooterHolder extends RecyclerView.ViewHolder {
        public View noMoreDataView;
        public View loadingMoreView;

        public FooterHolder(View itemView) {
            super(itemView);
            noMoreDataView = itemView.findViewById(R.id.layout_no_more_data);
            loadingMoreView = itemView.findViewById(R.id.layout_loading_more);
        }
    }

    private class TitleHolder extends RecyclerView.ViewHolder{

        TextView titleText;

        public TitleHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_item_title_text);
        }
    }

    private class ContentHolder extends RecyclerView.ViewHolder{

        private SimpleDraweeView picture;
        private TextView picTagText;
        private TextView nameText;
        private TextView tagText;
        private TextView subTitleText;
        private TextView priceText;
        private TextView unitSlashText;
        private TextView unitText;
        private ImageView cartIcon;
        private TextView cartText;
        private LinearLayout arriveDescLayout;
        private TextView arriveDescText;
        private View bottomLine;

        public ContentHolder(View itemView) {
            super(itemView);

            picture = (SimpleDraweeView) itemView.findViewById(R.id.iv_pic);
            picTagText = (TextView) itemView.findViewById(R.id.tv_pic_tag);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            tagText = (TextView) itemView.findViewById(R.id.tv_tag);
            subTitleText = (TextView) itemView.findViewById(R.id.tv_sub_title);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
            unitSlashText = (TextView) itemView.findViewById(R.id.tv_unit_slash);
            unitText = (TextView) itemView.findViewById(R.id.tv_unit);
            cartIcon = (ImageView) itemView.findViewById(R.id.iv_shop_cart);
            cartText = (TextView) itemView.findViewById(R.id.tv_shop_cart);
            arriveDescLayout = (LinearLayout) itemView.findViewById(R.id.layout_arrive_desc);
            arriveDescText = (TextView) itemView.findViewById(R.id.tv_arrive_desc);
            bottomLine = itemView.findViewById(R.id.v_search_list_bottom_line);

            // Listeners are captured when the holder is created; calling the setters after holders
            // exist does not reach those holders, and a null listener leaves the view without a
            // click handler.
            cartIcon.setOnClickListener(cartClickListener);
            itemView.setOnClickListener(itemClickListener);
        }
    }

    public void setCartClickListener(View.OnClickListener cartClickListener) {
        this.cartClickListener = cartClickListener;
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Bounds-checked lookup: returns null for a null list or a position outside 0..size-1, for
     * example -1 or size.
     */
    public FirstCatBottomBean getItem(int position) {
        if (list != null && position >= 0 && position < list.size()) {
            return list.get(position);
        }

        return null;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
