/*
 * Backs a ListView grid of recommended products. setData replaces the list and refreshes, and
 * getView reuses or inflates a two-cell row and binds products p and p+1 to its left and right
 * cells. Clicks go to whichever BigDataFragment listeners are set at the moment of the click.
 */
package com.rt.market.fresh.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rt.market.fresh.common.bean.BigDataItem;
import com.rt.market.fresh.common.fragment.BigDataFragment;

import java.util.ArrayList;
import java.util.List;

import lib.res.R;

/**
 * The recommended products of the cart and payment pages, two to a row: the view of a position
 * shows that product and the next one.
 */
public class GridBigDataAdapter extends BaseAdapter {

    private final Context context;
    /**
     * setData copies the given elements in, so later changes to the caller's list are not seen
     * until setData runs again.
     */
    private final List<BigDataItem> items = new ArrayList<>();
    private BigDataFragment.OnItemClickListener itemClickListener;
    private BigDataFragment.OnItemAddCartListener addCartListener;

    public GridBigDataAdapter(Context context) {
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
        // A null list empties the grid rather than failing.
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BigDataItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_big_data_grid_row, parent, false);
        bindCell(row.findViewById(R.id.big_data_left), position);
        // The right cell takes the next product; e.g. with 3 products, position 2 binds product 2
        // on the left and index 3 on the right, which bindCell hides.
        bindCell(row.findViewById(R.id.big_data_right), position + 1);
        return row;
    }

    private void bindCell(View cell, final int position) {
        if (position >= items.size()) {
            // INVISIBLE rather than GONE keeps the hidden cell's space in the row.
            cell.setVisibility(View.INVISIBLE);
            return;
        }
        // Needed because a reused row may have had this cell hidden for a shorter list.
        cell.setVisibility(View.VISIBLE);
        final BigDataItem item = items.get(position);
        final SimpleDraweeView pic = (SimpleDraweeView) cell.findViewById(R.id.big_data_pic);
        pic.setImageURI(item.sm_pic);
        ((TextView) cell.findViewById(R.id.big_data_name)).setText(item.sm_name);
        ((TextView) cell.findViewById(R.id.big_data_price)).setText(item.sm_price);
        // Listeners are replaced on every bind, so a reused cell reports the product it shows now;
        // item and position are fixed at bind time.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so a listener set after binding still gets
                // clicks, and a missing one is ignored.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item, position);
                }
            }
        });
        ((ImageView) cell.findViewById(R.id.big_data_cart)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addCartListener != null) {
                    addCartListener.onAddCart(item, pic, position);
                }
            }
        });
    }
}
