/*
 * Drives a sideways RecyclerView of recommended products. setData replaces the list and refreshes,
 * onCreateViewHolder inflates one card whose child views ItemHolder looks up once, and
 * onBindViewHolder fills the card and attaches fresh click handlers. Taps on the card and on its
 * cart button go to the BigDataFragment listeners that are set at tap time; with none set, the tap
 * does nothing.
 */
package com.rt.market.fresh.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rt.market.fresh.common.bean.BigDataItem;
import com.rt.market.fresh.common.fragment.BigDataFragment;

import java.util.ArrayList;
import java.util.List;

import lib.res.R;

/**
 * The recommended products of a product page, in a row that scrolls sideways: picture, name,
 * price and a cart button.
 */
public class HorizontalBigDataAdapter extends RecyclerView.Adapter<HorizontalBigDataAdapter.ItemHolder> {

    private final Context context;
    /**
     * setData copies the given elements in, so the caller's list can change afterwards without
     * touching the row.
     */
    private final List<BigDataItem> items = new ArrayList<>();
    private BigDataFragment.OnItemClickListener itemClickListener;
    private BigDataFragment.OnItemAddCartListener addCartListener;

    public HorizontalBigDataAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(BigDataFragment.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemAddCartListener(BigDataFragment.OnItemAddCartListener listener) {
        addCartListener = listener;
    }

    public void setData(List<BigDataItem> data) {
        items.clear();
        // A null list empties the row rather than failing.
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_big_data_horizontal, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, final int position) {
        // position is the adapter position at bind time; the handlers below capture it, so it
        // stays as bound until this holder is bound again.
        final BigDataItem item = items.get(position);
        holder.pic.setImageURI(item.sm_pic);
        holder.name.setText(item.sm_name);
        holder.price.setText(item.sm_price);
        // Handlers are replaced on each bind, so a reused holder reports only the product it now
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item, position);
                }
            }
        });
        holder.cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addCartListener != null) {
                    // holder.pic is passed rather than looked up, giving the listener the picture
                    // view showing this very product.
                    addCartListener.onAddCart(item, holder.pic, position);
                }
            }
        });
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView pic;
        final TextView name;
        final TextView price;
        final ImageView cart;

        ItemHolder(View view) {
            super(view);
            // Views are looked up once per holder, not on every bind; the casts require the
            // layout's ids to be views of these types.
            pic = (SimpleDraweeView) view.findViewById(R.id.big_data_pic);
            name = (TextView) view.findViewById(R.id.big_data_name);
            price = (TextView) view.findViewById(R.id.big_data_price);
            cart = (ImageView) view.findViewById(R.id.big_data_cart);
        }
    }
}
