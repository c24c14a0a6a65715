/*
 * Shows local image paths as grid cells, each with the picture loaded through the shared
 * BitmapUtils and a delete icon. The path list is held by reference and can be swapped through
 * setList, which also refreshes the views. A tapped delete icon reports the cell's position to the
 * listener registered with setOnDeleteListener, and that listener is responsible for removing the
 * path. The listener must be set before any delete icon is tapped.
 */
package com.calmebex.market.account.comment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calmebex.market.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

/**
 * 单个商品评论图片适配器.
 */
public class FeedPhotoAdapter extends BaseAdapter {
    /**
     * The caller's list is kept by reference, so paths the listener removes show up after
     * notifyDataSetChanged.
     */
    private ArrayList<String> list;
    private Context context;
    private OnPhotoRemoveListener deleteListener;
    private BitmapUtils bitmapUtils;

    /**
     * Returns the same path as getPath, typed as Object for BaseAdapter.
     */
    public Object getItem(int position) {
        return this.getPath(position);
    }

    public FeedPhotoAdapter(Context context, ArrayList<String> list, BitmapUtils bitmapUtils) {
        this.context = context;
        this.list = list;
        this.bitmapUtils = bitmapUtils;
    }

    public void setList(ArrayList<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return list.size();
    }

    public String getPath(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the root layout params from the item XML are not applied
            // by the inflater.
            convertView = LayoutInflater.from(context).inflate(R.layout.rtfn_item_comment_img, null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both views are looked up again on every bind, even for recycled rows; the holder only
        // carries them as the view's tag.
        holder.photoView = (ImageView) convertView.findViewById(R.id.img_photo);
        holder.deleteButton = (ImageView) convertView.findViewById(R.id.img_delete);
        bitmapUtils.display(holder.photoView, getPath(position));
        // A fresh click listener is set on every bind, so the captured position always matches the
        // row a recycled view currently shows.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回调删除方法
                deleteListener.onDeleteClick(position);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        ImageView photoView;
        ImageView deleteButton;
    }

    public interface OnPhotoRemoveListener {
        /**
         * Receives the adapter position of the cell whose delete icon was tapped.
         */
        public void onDeleteClick(int deleteBits);
    }

    public void setOnDeleteListener(OnPhotoRemoveListener listener) {
        this.deleteListener = listener;
    }
}
