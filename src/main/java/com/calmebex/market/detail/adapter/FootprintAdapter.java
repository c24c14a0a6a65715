/*
 * Shows browsing-history entries as rows with a picture, name and price, and opens the product
 * detail screen when a row is tapped. Entries accumulate through addItems. The image loader is
 * supplied by the caller and reconfigured on each bind. The context both inflates rows and serves
 * as the Activity that starts the detail screen, so it must be an Activity.
 */
package com.calmebex.market.detail.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.detail.activity.MerFootprintActivity;
import com.calmebex.market.detail.bean.footprint.NetMerFootprint;
import com.calmebex.market.utils.Utils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class FootprintAdapter extends BaseAdapter {
    private ArrayList<NetMerFootprint.HistoryInfo> mList = new ArrayList<>();
    private Context mContext;
    private BitmapUtils bitmapUtils;

    public FootprintAdapter(Context context, BitmapUtils bitmapUtils) {
        this.mContext = context;
        this.bitmapUtils = bitmapUtils;
        mList = new ArrayList<>();
    }

    /**
     * Appends rather than replaces, treating a null list as an empty batch. It does not notify, so
     * new rows appear only after notifyDataSetChanged is called.
     */
    public void addItems(ArrayList<NetMerFootprint.HistoryInfo> list) {
        list = (list == null ? new ArrayList<>() : list);
        mList.addAll(list);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        FootprintViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.rtfn_item_footprint_quick, null);
            holder = new FootprintViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.tv_img);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
            convertView.setTag(holder);
        } else {
            holder = (FootprintViewHolder) convertView.getTag();
        }
        // A null entry is skipped, so nothing is bound for that row.
        if (mList != null && mList.get(position) != null) {
            final NetMerFootprint.HistoryInfo historyInfo = mList.get(position);
            if (historyInfo != null) {
                holder.nameView.setText(historyInfo.sm_name);
                Utils.setPriceTextDefault(holder.priceView, historyInfo.sm_price, 2);
                // Placeholder and failure images are set on the shared loader just before each
                // display call. That way these rows get the small default image, whatever
                // configuration the loader had before.
                bitmapUtils.configDefaultLoadingImage(R.drawable.rtfn_default_image_small);
                bitmapUtils.configDefaultLoadFailedImage(R.drawable.rtfn_default_image_small);
                bitmapUtils.display(holder.imageView, historyInfo.sm_pic);
                // A new listener is attached on every bind, so a recycled row opens the entry it
                // now shows and not the one it was created for.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail screen opens for the entry's sm_seq. When the list is hosted
                        // in MerFootprintActivity, that screen is then closed via back().
                        MerDetailActivity.startDetail((Activity) mContext, historyInfo.sm_seq);
                        //点击上一页足迹 就结束在进
                        if (mContext instanceof MerFootprintActivity) {
                            ((MerFootprintActivity) mContext).back();
                        }
                    }
                });
            }
        }
        return convertView;
    }


    class FootprintViewHolder {
        ImageView imageView;
        TextView nameView;
        TextView priceView;
    }
}
