/*
 * Caches the child views of a list or grid item so repeated lookups skip findViewById. get
 * inflates a new item when no recycled view is given and stores the holder as that view's tag.
 * Otherwise it reads the holder back from the tag and updates its position. The setters and
 * loadImage find views through the same cache and return the holder for chaining.
 */
package com.calmebex.market.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;

public class ViewHolder {
    private final SparseArray<View> views;
    private View itemView;
    private int    position;

    private ViewHolder(Context context, ViewGroup parent, int layoutId,
                       int position) {
        this.position = position;
        this.views = new SparseArray<>();
        itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // Items are square, each side one third of the parent width minus 6; a parent of 1086 px
        // gives 360 by 360. A parent not yet laid out has width 0, giving (0 − 6) / 3 = −2, which
        // AbsListView reads as WRAP_CONTENT.
        itemView.setLayoutParams(new AbsListView.LayoutParams((parent.getWidth() - 6) / 3, (parent.getWidth() - 6) / 3));
        itemView.setTag(this);
    }

    /**
     * 拿到一个ViewHolder对象
     */
    public static ViewHolder get(Context context, View convertView,
                                 ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        // convertView must have been created by this class, because its tag is cast to ViewHolder.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.position = position;
        return holder;
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * 通过viewId获取控件
     */
    public <T extends View> T getView(int viewId) {
        // An id not found in the item stores null, so it is searched again on every call.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked. Asking for the wrong view type fails with ClassCastException
        // where the caller assigns the result.
        return (T) view;
    }

    /**
     * 设置字符串
     */
    public ViewHolder setText2(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * 设置图片
     */
    public ViewHolder setImageResource2(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    /**
     * 设置图片
     */
    public ViewHolder setImageBitmap2(int viewId, Bitmap bitmap) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    /**
     * 加载网络图片
     */
    public ViewHolder loadImage(int viewId, Map<String,String> photoUrlMap){
        ImageLoader imageLoader = ImageLoader.getInstance(3, ImageLoader.Type.FIFO);
        ImageView imageView = getView(viewId);
        imageLoader.displayImage(photoUrlMap,imageView);
        return this;
    }
    /**
     * 获得当前Item的位置
     */
    public int getPosition() {
        return position;
    }
}
