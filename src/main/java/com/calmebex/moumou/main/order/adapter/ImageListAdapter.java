/*
 * Supplies one image cell per URL to a list view. getCount reports the URL list's size. getView
 * inflates the row layout only when no recycled view is offered, caches the image view in a holder
 * kept as the view's tag, and then sets the URL for the requested position.
 */
package com.calmebex.moumou.main.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.moumou.AppResources;

import java.util.ArrayList;

public class ImageListAdapter extends BaseAdapter {

    private Context                context;

    private ArrayList<String> imageUrls;

    public ImageListAdapter(Context context, ArrayList<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0 for every position, so the URLs can be read
        // only from the list passed to the constructor.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new view and holder are made only when the list has no view to recycle; otherwise the
        // holder stored as the tag is reused, which saves a findViewById on every call.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView =
                    LayoutInflater.from(context).inflate(
                            AppResources.LayoutIds.mm_item_package_img, parent, false);
            holder.image =
                    (SimpleDraweeView) convertView
                            .findViewById(AppResources.ViewIds.package_content_item_img);
            // The image is made non-clickable and non-focusable so touches reach the list item
            // instead of stopping at the image.
            holder.image.setClickable(false);
            holder.image.setFocusable(false);
            holder.image.setFocusableInTouchMode(false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // This runs for new and recycled views alike, so a reused cell always shows the URL at its
        // new position; position must be below imageUrls.size().
        holder.image.setImageURI(imageUrls.get(position));
        return convertView;
    }

    class ViewHolder {
        SimpleDraweeView image;
    }
}
