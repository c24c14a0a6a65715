/*
 * Fills a RecyclerView with frequently bought goods. Valid goods come first; when there are
 * invalid goods, a divider row with the bean's tip follows, then the invalid goods, and one footer
 * closes the list. Nothing shows until setData has been called once. setData swaps both lists and
 * refreshes the whole list, and each content position is mapped back to a list index by
 * subtracting the rows above it. Row taps go to the click listener, and the cart button goes to
 * the action listener along with the product image.
 */
package com.rt.market.fresh.account.frequentbuy;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rt.market.fresh.account.bean.FrequentBuyBean;
import com.rt.market.fresh.account.bean.FrequentBuyItem;
import com.rt.market.fresh.common.adapter.BaseRecyclerAdapter;
import com.rt.market.fresh.common.view.price.PriceFormatter;
import com.rt.market.fresh.home.adapter.row.BaseHomeRow;
import com.rt.market.fresh.search.bean.Corners;

import java.util.ArrayList;
import java.util.List;

import lib.core.util.StringUtils2;
import lib.res.R;

public class FrequentBuyAdapter extends BaseRecyclerAdapter {

    /**
     * Header, footer, item, divider and invalid-item view types; the base class gets them from the
     * get*ViewType methods below.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_DIVIDE = 3;
    private static final int TYPE_INVALID = 4;
    private LayoutInflater inflater;
    /**
     * Until the first setData call there are no rows at all, not even the footer.
     */
    private boolean mInitialized = false;
    private Context mContext;
    private List<FrequentBuyItem> goods = new ArrayList<>();
    private List<FrequentBuyItem> invalidGoods = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private OnItemActionListener itemActionListener;
    /**
     * Only the divider reads this bean, and the divider exists only when invalidGoods is
     * non-empty, which needs a non-null bean passed to setData.
     */
    private FrequentBuyBean buyBean;
    private PriceFormatter priceFormatter;

    /**
     * Both listeners are kept as passed and called on taps in the bind methods.
     */
    public FrequentBuyAdapter(Context context, OnItemActionListener onitemActionListener, OnItemClickListener onItemClickListener){
        mContext = context;
        inflater = LayoutInflater.from(context);
        itemActionListener = onitemActionListener;
        itemClickListener = onItemClickListener;
        priceFormatter = new PriceFormatter(context);
    }

    public void setData(FrequentBuyBean frequentBuyBean){
        // The footer appears from this first call on, even if the data is null or empty.
        mInitialized = true;
        goods.clear();
        invalidGoods.clear();
        // A null bean clears both lists but keeps the previous buyBean. Either way the whole list
        // is refreshed.
        if(frequentBuyBean != null){
            buyBean = frequentBuyBean;
            if(!StringUtils2.isEmpty(frequentBuyBean.goodsList)){
                goods.addAll(frequentBuyBean.goodsList);
            }
            if(!StringUtils2.isEmpty(frequentBuyBean.invalidGoodsList)){
                invalidGoods.addAll(frequentBuyBean.invalidGoodsList);
            }
            notifyDataSetChanged();
        }else{
            notifyDataSetChanged();
        }
    }

    @Override
    protected int getHeaderViewType(int position) {
        return TYPE_HEADER;
    }

    @Override
    protected int getFooterViewType(int position) {
        return TYPE_FOOTER;
    }

    @Override
    protected int getContentViewType(int position) {
        int goodsCount = goods.size();
        // Example: with 3 goods and 2 invalid goods, positions 0 to 2 are items, 3 is the divider,
        // and 4 and 5 are invalid items.
        if(position<goodsCount){
            return TYPE_ITEM;
        }else if(position==goodsCount){
            return TYPE_DIVIDE;
        }
        return TYPE_INVALID;
    }

    @Override
    protected int getHeaderCount() {
        // The list has no header rows, so position here is the content position.
        return 0;
    }

    @Override
    protected int getFooterCount() {
        // if not initialized, it has no footer
        return mInitialized ? 1 : 0;
    }

    @Override
    protected int getContentCount() {
        // Content only counts once setData has run.
        if(!mInitialized){
            return 0;
        }

        // With no invalid goods, no divider row is counted, so the TYPE_DIVIDE position is never
        // reached.
        if(invalidGoods.isEmpty()){
            return goods.size();
        }

        // The extra 1 is the divider row between the two groups. Example: 3 + 2 + 1 = 6 content
        // rows.
        return goods.size() + invalidGoods.size() + 1;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        // The header count is 0 throughout, so no header holder is built here.
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        // The footer is a static layout with nothing to bind.
        View footerView = inflater.inflate(R.layout.item_frequent_buy_list_footer, parent, false);
        return new FooterHolder(footerView);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder itemHolder = null;

        // Each view type gets its own layout and holder; the bind methods cast to the holder that
        // matches the type.
        if(viewType == TYPE_DIVIDE){
            View view = inflater.inflate(R.layout.item_frequent_buy_list_divide, parent, false);
            itemHolder = new DivideHolder(view);
        }else if(viewType == TYPE_ITEM){
            View view = inflater.inflate(R.layout.item_frequent_buy_list_content_normal, parent, false);

            itemHolder = new ItemHolder(view);
        }else if(viewType == TYPE_INVALID){
            View view = inflater.inflate(R.layout.item_frequent_buy_list_content_invalidate, parent, false);

            itemHolder = new InvalidItemHolder(view);
        }
        return itemHolder;
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is worked out again from the position, so the cast in each bind method matches
        // the holder made for that type.
        switch (getContentViewType(position)){
            case TYPE_DIVIDE:
                bindDivideHolder(holder);
                break;

            case TYPE_ITEM:
                bindItemHolder(holder,position);
                break;
            case TYPE_INVALID:
                bindInvalidItemHolder(holder,position);
                break;
        }
    }

    private void bindDivideHolder(RecyclerView.ViewHolder holder){
        DivideHolder divide = (DivideHolder) holder;
        // The tip text comes from the bean; its non-null state follows from how the divider row is
        // counted.
        divide.title.setText(buyBean.invalidGoodsTip);
        // With no valid goods the divider is the first row, so its top padding is hidden.
        if(goods.isEmpty()){
            divide.padding.setVisibility(View.GONE);
        }else{
            divide.padding.setVisibility(View.VISIBLE);
        }
    }

    private void bindItemHolder(RecyclerView.ViewHolder holder,int position){
        // Item positions start at 0 and come before the divider, so they index goods directly.
        final FrequentBuyItem item = goods.get(position);
        final ItemHolder itemHolder = (ItemHolder) holder;
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(item);
            }
        });
        if(!StringUtils2.isEmpty(item.sm_pic)){
            itemHolder.pic.setImageURI(item.sm_pic);
        }else {
            // Holders are reused, so the image is cleared here; otherwise a recycled row would
            // show the previous product's picture.
            itemHolder.pic.setImageURI((String) null);
        }

        if(!StringUtils2.isEmpty(item.corners)){
            itemHolder.picTag.setVisibility(View.VISIBLE);
            // Only the first corner is shown, as text on a gradient made from its start and end
            // colors.
            Corners corners = item.corners.get(0);
            itemHolder.picTag.setText(corners.desc);

            Drawable drawable = BaseHomeRow.createGradientDrawable(mContext, corners.startColor, corners.endColor);
            itemHolder.picTag.setBackgroundDrawable(drawable);
        }else {
            itemHolder.picTag.setVisibility(View.GONE);
        }

        if(!StringUtils2.isEmpty(item.tags)){
            itemHolder.promotionTag.setVisibility(View.VISIBLE);
            // Only the first tag's name is shown.
            itemHolder.promotionTag.setText(item.tags.get(0).name);
        }else {
            itemHolder.promotionTag.setVisibility(View.GONE);
        }

        itemHolder.title.setText(item.sm_name);
        itemHolder.subTitle.setText(item.subTitle);

        if(StringUtils2.isEmpty(item.items)){
            itemHolder.properties.setVisibility(View.GONE);
        }else{
            itemHolder.properties.setVisibility(View.VISIBLE);
            // The layout's child TextViews act as fixed slots. Example: 2 properties and 3
            // children show the first two and hide the third. Properties beyond the child count
            // are dropped.
            int itemIndex = item.items.size();
            for(int i=0;i<itemHolder.properties.getChildCount();i++){
                TextView tv = (TextView) itemHolder.properties.getChildAt(i);
                if(i<itemIndex){
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(item.items.get(i));
                }else {
                    tv.setVisibility(View.GONE);
                }
            }
        }
        // The price is the yen sign joined to sm_price, styled in the main color by the shared
        // PriceFormatter.
        itemHolder.price.setText(priceFormatter.buildPriceSpannable(priceFormatter.getYenSign() +item.sm_price,mContext.getResources().getColor(R.color.color_main),3,0));
        // The slash and the unit are shown or hidden together, so a slash never appears without a
        // unit.
        if(StringUtils2.isEmpty(item.sale_unit)){
            itemHolder.unitSlash.setVisibility(View.GONE);
            itemHolder.unit.setVisibility(View.GONE);
        }else {
            itemHolder.unitSlash.setVisibility(View.VISIBLE);
            itemHolder.unit.setVisibility(View.VISIBLE);
            itemHolder.unit.setText(item.sale_unit);
        }
        // The purchase count is put into a string resource and rendered as HTML.
        itemHolder.time.setText(Html.fromHtml(mContext.getString(R.string.frequent_buy_item_buy_time,item.buyCount)));
        itemHolder.cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image view is passed along with the item, so the listener gets the row's own
                // picture.
                itemActionListener.onItemAction(item,itemHolder.pic);
            }
        });
        // The last valid item hides its bottom line, because the divider row or the footer comes
        // right after it.
        if(position == goods.size()-1){
            itemHolder.divider.setVisibility(View.GONE);
        }else{
            itemHolder.divider.setVisibility(View.VISIBLE);
        }

    }

    private void bindInvalidItemHolder(RecyclerView.ViewHolder holder,int position) {
        // Subtracting the valid count and the one divider row gives the list index. Example: with
        // 3 goods, position 4 maps to invalidGoods index 0.
        final FrequentBuyItem item = invalidGoods.get(position-goods.size()-1);
        InvalidItemHolder itemHolder = (InvalidItemHolder) holder;
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(item);
            }
        });
        if(!StringUtils2.isEmpty(item.sm_pic)){
            itemHolder.pic.setImageURI(item.sm_pic);
        }else {
            // As with valid items, a reused row's old image is cleared when there is no picture.
            itemHolder.pic.setImageURI((String) null);
        }
        if(!StringUtils2.isEmpty(item.corners)){
            itemHolder.picTag.setVisibility(View.VISIBLE);
            Corners corners = item.corners.get(0);
            itemHolder.picTag.setText(corners.desc);

            Drawable drawable = BaseHomeRow.createGradientDrawable(mContext, corners.startColor, corners.endColor);
            itemHolder.picTag.setBackgroundDrawable(drawable);
        }else {
            itemHolder.picTag.setVisibility(View.GONE);
        }
        if(!StringUtils2.isEmpty(item.tags)){
            itemHolder.promotionTag.setVisibility(View.VISIBLE);
            itemHolder.promotionTag.setText(item.tags.get(0).name);
        }else {
            itemHolder.promotionTag.setVisibility(View.GONE);
        }

        itemHolder.title.setText(item.sm_name);
        // Invalid rows show the item's tip text in place of the subtitle, price, properties and
        // cart button.
        itemHolder.tips.setText(item.tip);
        itemHolder.time.setText(Html.fromHtml(mContext.getString(R.string.frequent_buy_item_buy_time,item.buyCount)));
    }

    /**
     * Tapping anywhere on a valid or invalid row delivers that row's item.
     */
    public interface OnItemClickListener {
        void onItemClick(FrequentBuyItem item);
    }

    /**
     * Used only by the cart button on valid rows.
     */
    public interface OnItemActionListener{
        void onItemAction(FrequentBuyItem item, SimpleDraweeView iv);
    }

    /**
     * The padding view is shown or hidden by bindDivideHolder, depending on whether valid goods
     * come before it.
     */
    private static class DivideHolder extends RecyclerView.ViewHolder {

        public View padding;
        public TextView title;

        public DivideHolder(View itemView) {
            super(itemView);
            padding = itemView.findViewById(R.id.view_frequent_invalidate_padding);
            title = (TextView) itemView.findViewById(R.id.tv_frequent_invalidate_title);
        }

    }

    private static class ItemHolder extends RecyclerView.ViewHolder{
        public SimpleDraweeView pic;
        public TextView picTag;
        public TextView promotionTag;
        public TextView title;
        public TextView subTitle;
        public LinearLayout properties;
        public TextView price;
        public TextView unitSlash;
        public TextView unit;
        public TextView time;
        public ImageView cartButton;

        /**
         * The bottom line, hidden on the last valid item.
         */
        public View divider;

        public ItemHolder(View itemView) {
            super(itemView);
            pic = (SimpleDraweeView) itemView.findViewById(R.id.sdv_frequent_item_pic);
            picTag = (TextView) itemView.findViewById(R.id.tv_pic_tag);
            promotionTag = (TextView) itemView.findViewById(R.id.tv_frequent_promotion_tag);
            title = (TextView) itemView.findViewById(R.id.tv_frequent_item_title);
            subTitle = (TextView) itemView.findViewById(R.id.tv_frequent_item_sub_title);
            properties = (LinearLayout) itemView.findViewById(R.id.ll_frequent_item_properties);
            price = (TextView) itemView.findViewById(R.id.tv_frequent_item_price);
            unitSlash = (TextView) itemView.findViewById(R.id.tv_unit_slash);
            unit = (TextView) itemView.findViewById(R.id.tv_frequent_item_unit);
            time = (TextView) itemView.findViewById(R.id.tv_frequent_item_time);
            cartButton = (ImageView) itemView.findViewById(R.id.iv_frequent_item_cart);
            divider = itemView.findViewById(R.id.view_frequent_item_line);

        }
    }

    /**
     * A reduced row for invalid goods, with no price, properties or cart button.
     */
    private static class InvalidItemHolder extends RecyclerView.ViewHolder{
        public SimpleDraweeView pic;
        public TextView promotionTag;
        public TextView picTag;
        public TextView title;
        public TextView time;
        public TextView tips;

        public InvalidItemHolder(View itemView) {
            super(itemView);
            pic = (SimpleDraweeView) itemView.findViewById(R.id.sdv_frequent_invalidate_item_pic);
            picTag = (TextView) itemView.findViewById(R.id.tv_invalidate_pic_tag);
            promotionTag = (TextView) itemView.findViewById(R.id.tv_frequent_invalidate_promotion_tag);
            title = (TextView) itemView.findViewById(R.id.tv_frequent_invalidate_item_title);
            time = (TextView) itemView.findViewById(R.id.tv_frequent_invalidate_item_time);
            tips = (TextView) itemView.findViewById(R.id.tv_frequent_invalidate_item_tips);
        }
    }

    private static class FooterHolder extends RecyclerView.ViewHolder {

        public FooterHolder(View itemView) {
            super(itemView);
        }
    }

}
