/*
 * A RecyclerView adapter for merchandise rows inflated from item_favorite_mer_list, with pictures
 * shown through Fresco's SimpleDraweeView. setData copies the given list, stores the picture base
 * and redraws; each bind fills the picture, name and price for its position. The cart click
 * listener is set once per holder when it is created and reads the holder's adapter position at
 * click time. recycle empties the rows and drops the listener.
 */
package com.calmebex.market.account.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fresco.util.Recyclable;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of merchandise (picture, name, price) with a cart button that hands the row's picture and
 * merchandise to the action listener.
 */
public class RelevantMerAdapter extends RecyclerView.Adapter<RelevantMerAdapter.MerHolder> implements Recyclable {

    private final Context mContext;
    /**
     * Starts empty; setData and recycle each put in a new list, so the caller's own list is never
     * held.
     */
    private List<Merchandise> merchandises = new ArrayList<>();
    private String picUrlBase;
    private RelevantMerActionListener actionListener;

    public RelevantMerAdapter(Context context) {
        mContext = context;
    }

    public void setActionListener(RelevantMerActionListener listener) {
        actionListener = listener;
    }

    /**
     * A null list empties the rows.
     */
    public void setData(List<Merchandise> merchandises, String picUrlBase) {
        // A copy is taken, so the caller's list can change later without touching the rows. For
        // example, three items give getItemCount 3, and null gives 0.
        this.merchandises = merchandises != null ? new ArrayList<>(merchandises) : new ArrayList<Merchandise>();
        this.picUrlBase = picUrlBase;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return merchandises.size();
    }

    @Override
    public MerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favorite_mer_list, parent, false);
        final MerHolder holder = new MerHolder(view);
        // Set once per holder, not per bind; reading the position at click time means a rebound
        // holder hands over its current merchandise.
        holder.cartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // The click is ignored when the adapter position is NO_POSITION, which
                // RecyclerView returns while the holder's place in the changing data is not known.
                if (actionListener != null && position != RecyclerView.NO_POSITION) {
                    actionListener.onAddToCart(holder.picView, merchandises.get(position));
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(MerHolder holder, int position) {
        Merchandise merchandise = merchandises.get(position);
        String picUrl = merchandise.getSm_picAbs(picUrlBase);
        // Only a non-empty address is loaded into the picture view.
        if (picUrl != null && picUrl.length() > 0) {
            holder.picView.setImageURI(Uri.parse(picUrl));
        }
        holder.nameView.setText(merchandise.getSm_name());
        holder.priceView.setText(mContext.getString(R.string.rmb) + merchandise.getSm_price());
    }

    @Override
    public void recycle() {
        // Replaced with an empty list rather than null, so getItemCount keeps working and returns
        // 0. notifyDataSetChanged is not called here.
        merchandises = new ArrayList<>();
        actionListener = null;
    }

    /**
     * Keeps the row's views, looked up once in the constructor, for onBindViewHolder and the cart
     * click.
     */
    static class MerHolder extends RecyclerView.ViewHolder {

        private final SimpleDraweeView picView;
        private final TextView nameView;
        private final TextView priceView;
        private final View cartView;

        MerHolder(View itemView) {
            super(itemView);
            picView = (SimpleDraweeView) itemView.findViewById(R.id.iv_pic);
            nameView = (TextView) itemView.findViewById(R.id.tv_mer_name);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            cartView = itemView.findViewById(R.id.iv_img_shop_cart);
        }
    }

    public interface RelevantMerActionListener {
        void onAddToCart(ImageView image, Merchandise merchandise);
    }
}
