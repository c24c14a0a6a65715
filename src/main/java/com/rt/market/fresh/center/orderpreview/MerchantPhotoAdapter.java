/*
 * BaseAdapter that shows image URLs from the list in SimpleDraweeViews, one per cell, limited to
 * three cells. getView reuses convertView through a tag holder.
 */
package com.rt.market.fresh.center.orderpreview;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import lib.core.util.CheckUtil;

/**
 * 订单预览中的商品图片适配器, 最多显示三张
 */

public class MerchantPhotoAdapter extends BaseAdapter {
    private Context mContext;

    private ArrayList<String> imageUrls;

    public MerchantPhotoAdapter(Context context, ArrayList<String> imageUrls) {
        mContext = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        // For example, five URLs give a count of 3 and two URLs give 2. Later entries are never
        // shown, although getItem still indexes the full list.
        return imageUrls.size() < 3 ? imageUrls.size() : 3;
    }

    @Override
    public Object getItem(int position) {
        return imageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MerchantPhotoHolder holder;

        if (convertView == null) {
            holder = new MerchantPhotoHolder();
            // A null parent means the item layout's root layout_ attributes are not applied.
            convertView = LayoutInflater.from(mContext).inflate(lib.res.R.layout.item_orderpre_mer_img, null);
            convertView.setTag(holder);
        } else {
            holder = (MerchantPhotoHolder) convertView.getTag();
        }

        // The view is looked up again on every call; the holder only stores it.
        holder.photo = (SimpleDraweeView) convertView.findViewById(lib.res.R.id.img);

        // URLs are used as given, with no scheme added. Empty ones clear the image, and no load is
        // started for them.
        if (!CheckUtil.isEmpty(imageUrls.get(position))) {
            holder.photo.setImageURI(Uri.parse(imageUrls.get(position)));
        } else {
            // Setting a null URI clears any image left in a recycled cell.
            holder.photo.setImageURI((Uri) null);
        }


        return convertView;
    }


    private class MerchantPhotoHolder {
        SimpleDraweeView photo;
    }
}
