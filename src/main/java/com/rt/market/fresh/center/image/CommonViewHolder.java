/*
 * Wraps one inflated grid cell for adapter views. obtain either inflates a new cell and stores the
 * holder as its tag, or takes the holder back from a recycled view's tag and updates its position.
 * findView caches child views by id in a SparseArray, so later binds of the same cell skip
 * findViewById. setText, setImageRes and loadImage each return the holder, so calls can be
 * chained.
 */
package com.rt.market.fresh.center.image;

import android.content.Context;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import lib.core.util.CheckUtil;

public class CommonViewHolder {
    private final SparseArray<View> views;
    private View itemView;
    private int position;

    private CommonViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        this.views = new SparseArray<>();
        // The cell is forced square at a third of the parent width minus 6 pixels; for example, a
        // parent 606 pixels wide gives 200 by 200 cells.
        itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        //每行三个, 宽高相同
        itemView.setLayoutParams(new AbsListView.LayoutParams((parent.getWidth() - 6) / 3, (parent.getWidth() - 6) / 3));
        // obtain casts this tag back, so recycled views passed to it must have been created by
        // this class.
        itemView.setTag(this);
    }

    public static CommonViewHolder obtain(Context context, View itemView, ViewGroup parent, int layoutId, int position) {
        CommonViewHolder holder;

        if (itemView == null) {
            holder = new CommonViewHolder(context, parent, layoutId, position);
        } else {
            holder = (CommonViewHolder) itemView.getTag();
            // A recycled holder still carries the previous row's position until this line runs;
            // bindItem callers read getPosition right after obtain.
            holder.position = position;
        }

        return holder;
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * The cast is unchecked, so the caller's target type must match the real view. An id missing
     * from the cell is stored as null and looked up again on the next call.
     */
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public CommonViewHolder setText(int viewId, String value) {
        TextView view = findView(viewId);
        view.setText(value);
        return this;
    }

    public CommonViewHolder setImageRes(int viewId, int imageId) {
        SimpleDraweeView view = findView(viewId);
        view.setImageResource(imageId);
        return this;
    }

    /**
     * Nothing is loaded unless both view and uri pass CheckUtil.isNullOrEmpty. Passing the old
     * controller lets Fresco reuse it when a recycled cell gets a new image.
     */
    public CommonViewHolder loadImage(DraweeView view, Uri uri, int dstWidth, int dstHeight) {
        if (!CheckUtil.isNullOrEmpty(view) && !CheckUtil.isNullOrEmpty(uri)) {
            ImageRequest request = ImageRequest.fromUri(uri);
            // A dstWidth of 0 uses a plain ImageRequest for the uri, so it is loaded with no resizing.
            // Otherwise the image is decoded at dstWidth x dstHeight and auto-rotated.
            if (dstWidth != 0) {
                request = ImageRequestBuilder.newBuilderWithSource(uri)
                        .setResizeOptions(new ResizeOptions(dstWidth, dstHeight))
                        .setAutoRotateEnabled(true).build();
            }
            view.setController(Fresco.newDraweeControllerBuilder().setUri(uri)
                    .setImageRequest(request).setOldController(view.getController())
                    .setAutoPlayAnimations(true).build());
        }

        return this;
    }

    public int getPosition() {
        return position;
    }
}
