/*
 * Shows a shop's new products as rows of picture and price, with no header or footer rows, since
 * both counts are 0. setData only swaps the list reference. Tapping a row opens the product detail
 * page for that product's sell number, which requires the adapter's context to be an Activity.
 */
package com.calmebex.market.account.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.account.bean.ShopNewProductsBean;
import com.calmebex.market.common.adapter.HeaderFooterAdapter;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.utils.Utils;

import java.util.List;

public class FavoriteShopListNewMerAdapter extends HeaderFooterAdapter {
    public void setData(List<ShopNewProductsBean> data) {
        mData = data;
    }

    /**
     * Same numbering as the favorite list adapter: header 0, footer 1, content 2, and fromValue
     * returns null for other values.
     */
    public enum ViewType {
        Header(0), Footer(1), List(2);

        private final int value;

        private ViewType(int value) {
            this.value = value;
        }

        public static ViewType fromValue(int value) {
            for (ViewType type : ViewType.values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }

    private final Context mContext;
    private List<ShopNewProductsBean> mData;
    private RecyclerView mRecyclerView;


    public FavoriteShopListNewMerAdapter(Context context) {
        mContext = context;
    }

    @Override
    protected int getHeaderViewType(int headerPosition) {
        return ViewType.Header.value;
    }

    @Override
    protected int getFooterViewType(int footerPosition) {
        return ViewType.Footer.value;
    }

    @Override
    protected int getContentViewType(int listPosition) {
        return ViewType.List.value;
    }

    @Override
    protected int getHeaderCount() {
        return 0;
    }

    @Override
    protected int getFooterCount() {
        return 0;
    }

    /**
     * A null list counts as empty, so the list can be drawn before setData.
     */
    @Override
    protected int getContentItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        View productView = LayoutInflater.from(mContext).inflate(R.layout.rtfn_item_favorite_shop_new_mer, parent, false);
        return new ProductViewHolder(productView);
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected void onBindContentViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ProductViewHolder productViewHolder = (ProductViewHolder) holder;
        // The picture string from getIt_pic goes to setImageURI unchanged, with no base URL added.
        productViewHolder.picView.setImageURI(mData.get(position).getIt_pic());
        // The price is always passed to setPriceTextDefault with 2 decimals, with no check for
        // non-numeric text.
        Utils.setPriceTextDefault(productViewHolder.priceView, mData.get(position).getPrice(), 2);
        // A new listener is made on each bind and captures the position. It reads mData when
        // tapped, so it opens whatever item is at that index then.
        productViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Casting mContext to Activity throws ClassCastException if the adapter was built
                // with another kind of Context.
                MerDetailActivity.startDetail((Activity) mContext, mData.get(position).getSell_no());
            }
        });
    }

    private class ProductViewHolder extends RecyclerView.ViewHolder {

        private TextView priceView;
        private SimpleDraweeView picView;

        public ProductViewHolder(View itemView) {
            super(itemView);
            priceView = (TextView) itemView.findViewById(R.id.tv_mer_price);
            picView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_mer_pic);
        }
    }


}
