/*
 * Fills list rows with a name and a remotely loaded picture for each CrossPromiseItem. Images go
 * through a BitmapUtils instance built for this adapter in the constructor. setItems swaps the
 * whole list and refreshes the view. Row views are reused through a holder kept in each view's
 * tag.
 */
package com.calmebex.market.detail.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.detail.bean.detail.CrossPromiseItem;
import com.calmebex.market.utils.Utils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import com.rt.market.fresh.detail.view.custom.CustomListAdapter;

import java.util.ArrayList;

public class CrossPromiseAdapter extends CustomListAdapter {

    public static final String TAG = CrossPromiseAdapter.class.getName();

    private Context context;
    /**
     * Held by reference and read directly by getCount, getItem and getView, so it must be non-null
     * while the adapter is attached.
     */
    private ArrayList<CrossPromiseItem> items;
    private Resources resources;
    private BitmapUtils bitmapUtils;

    public CrossPromiseAdapter(Context context, ArrayList<CrossPromiseItem> items) {
        this.context = context;
        this.items = items;
        resources = context.getResources();
        // One image loader per adapter, created with the class name as its key and used for every
        // row's icon.
        this.bitmapUtils = Utils.createBitmapUtils(context, TAG);
    }

    public void setItems(ArrayList<CrossPromiseItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CrossPromiseViewHolder holder;
        // Inflation and holder injection happen only for a fresh row. Recycled rows reuse the
        // holder from the tag.
        if (convertView == null) {
            holder = new CrossPromiseViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.rtfn_detail_cross_item, null);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (CrossPromiseViewHolder) convertView.getTag();
        }

        CrossPromiseItem item = items.get(position);
        holder.name.setText(item.getName());

        // The display call runs on every bind, including recycled rows, so the icon always points
        // at the current item's picture and not the one the row last showed.
        bitmapUtils.display(holder.icon, item.getPic());

        return convertView;
    }

    class CrossPromiseViewHolder {

        @ViewInject(R.id.icon)
        ImageView icon;

        @ViewInject(R.id.name)
        TextView name;
    }

}
