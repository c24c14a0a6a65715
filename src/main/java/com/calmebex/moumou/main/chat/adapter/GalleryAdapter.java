/*
 * Shows a RecyclerView strip of local images and lets the user pick up to six of them; each image
 * is sized to a fixed height with a capped width. bindGalleryItem hides each row, restores its
 * selection mark from adapter state and starts an asynchronous BitmapUtils load. The holder's
 * imageCallback then resizes the image view and shows the row, or keeps the row hidden if the load
 * fails. Selected file paths and their positions live in two lists owned by the adapter. Every tap
 * passes the path list to the SelectionListener, so setSelectionListener must be called before
 * rows can be tapped.
 */
package com.calmebex.moumou.main.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calmebex.moumou.R;
import com.calmebex.moumou.utils.CommonUtils;
import com.calmebex.moumou.utils.ToastUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {
    private Context mContext;
    private BitmapUtils bitmapUtils;
    private BitmapDisplayConfig displayConfig;
    private List<Map<String, String>> items;

    private float minItemWidth;
    private float maxItemWidth;
    /**
     * Row height in pixels; every loaded image is scaled to exactly this height.
     */
    private float height;
    /**
     * Display density, used in imageCallback to scale decoded bitmap sizes up to on-screen pixels.
     */
    private float density;

    /**
     * Kept in step with selectedPositions: the paths go to the listener, and the positions let
     * recycled rows show the right selection mark.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    private ArrayList<Integer> selectedPositions = new ArrayList<>();
    private SelectionListener listener;

    public interface SelectionListener {
        void onSelectionChanged(ArrayList<String> selected);
    }

    public GalleryAdapter(Context context, BitmapUtils bitmapUtils, List<Map<String, String>> items) {
        this.mContext = context;
        this.bitmapUtils = bitmapUtils;
        this.items = items;

        // The three sizes are converted from dp to pixels once here and reused for every row.
        minItemWidth = CommonUtils.dip2px(mContext, 75.0F);
        maxItemWidth = CommonUtils.dip2px(mContext, 325.0F);
        height = CommonUtils.dip2px(mContext, 140.0F);
        density = context.getResources().getDisplayMetrics().density;
        displayConfig = new BitmapDisplayConfig();
        // Decode cap: dividing the pixel sizes by density brings them back near 325 by 140, so at
        // density 2 (650 and 280 pixels) BitmapUtils is asked for bitmaps no larger than 325 by
        // 140.
        displayConfig.setBitmapMaxSize(new BitmapSize((int) (maxItemWidth / density), (int) (height / density)));
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(GalleryViewHolder holder, int position) {
        bindGalleryItem(holder, position);
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    public void setSelectionListener(SelectionListener l) {
        listener = l;
    }

    public GalleryViewHolder inflateViewHolder(ViewGroup parent, int type) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mm_item_gallery, parent, false);
        return new GalleryViewHolder(itemView);
    }

    public void bindGalleryItem(final GalleryViewHolder holder, final int position) {
        // Out-of-range or missing data leaves the holder untouched.
        if (holder == null || items == null || position < 0 || position >= getItemCount()) return;

        // The row stays hidden until imageCallback reports a loaded bitmap; a null item or an
        // empty path returns below and leaves it hidden.
        holder.itemView.setVisibility(View.GONE);
        // Only the last row drops its divider.
        if (position + 1 == getItemCount()) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        final Map<String, String> item = items.get(position);
        if (item == null || CommonUtils.isEmpty(item.get("path"))) return;
        // The load key is a file URI, while the raw path from the map is what gets stored as a
        // selection.
        final String path = Uri.fromFile(new File(item.get("path"))).toString();
        // Holders are reused, so the mark is reset from selectedPositions on every bind rather
        // than left over from an earlier row.
        if(selectedPositions.contains(position)){
            holder.selectIcon.setSelected(true);
        } else {
            holder.selectIcon.setSelected(false);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!holder.selectIcon.isSelected()) {
                    // At most six images can be picked; a seventh tap shows a hint toast and
                    // changes nothing.
                    if (selectedPaths.size()<6){
                        holder.selectIcon.setSelected(true);
                        selectedPaths.add(item.get("path"));
                        selectedPositions.add(position);
                    }else{
                        ToastUtils.showLongToast(R.string.mm_add_img_hint);
                    }

                } else {
                    holder.selectIcon.setSelected(false);
                    selectedPaths.remove(item.get("path"));
                    // The Integer cast makes remove drop the matching value instead of the element
                    // at that index.
                    selectedPositions.remove((Integer)position);
                }
                // The listener receives the live list after every tap, including a tap refused by
                // the limit.
                listener.onSelectionChanged(selectedPaths);
            }
        });
        // Stored before the load starts so that onLoadCompleted can tell whether the result still
        // belongs to this holder.
        holder.path = path;
        bitmapUtils.display(holder.image, holder.path, displayConfig, holder.imageCallback);
    }

    class GalleryViewHolder extends RecyclerView.ViewHolder {
        public View divider;
        public ImageView image;
        public String path;
        public ImageView selectIcon;

        public GalleryViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.gallery_image);
            selectIcon = (ImageView) itemView.findViewById(R.id.gallery_select);
            divider = itemView.findViewById(R.id.gallery_line);
            // The view tag points back to its holder.
            itemView.setTag(this);
        }

        public BitmapLoadCallBack<ImageView> imageCallback = new BitmapLoadCallBack<ImageView>() {
            @Override
            public void onLoadCompleted(ImageView imageView, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom bitmapLoadFrom) {
                // A recycled holder may get a late result for an earlier path; such results are
                // dropped by comparing the URI and the target view.
                if (CommonUtils.isEmpty(path) || !path.equals(uri) || !imageView.equals(image)) return;
                float tmp;
                // The decoded size is scaled up by density so it can be compared with the pixel
                // limits.
                float w = bitmap.getWidth() * density;
                float h = bitmap.getHeight() * density;
                tmp = w;
                //按固定高度等比缩放,宽度不超过最大宽度
                w = w * (height / h) > maxItemWidth ? maxItemWidth : tmp * (height / h);
                h = height;

                ViewGroup.LayoutParams params = image.getLayoutParams();
                // Layout params are reassigned only when the size changes, which avoids a layout
                // pass for rows that already fit.
                if (params.width != (int)w || params.height != (int)h) {
                    params.width = (int) w;
                    params.height = (int) h;
                    image.setLayoutParams(params);
                }

                image.setImageBitmap(bitmap);
                image.setVisibility(View.VISIBLE);
                // The row becomes visible only here, after the image is in place.
                itemView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadFailed(ImageView imageView, String uri, Drawable drawable) {
                // A failed load hides the whole row, so unreadable files leave no gap in the
                // strip.
                image.setVisibility(View.GONE);
                itemView.setVisibility(View.GONE);
            }
        };


    }

}
