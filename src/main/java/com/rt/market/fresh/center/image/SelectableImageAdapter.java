/*
 * Grid adapter over maps whose "path" entry is a local image file. Position 0 is drawn as a camera
 * tile with no select box. Every other position shows its image and a select box. Tapping an image
 * toggles its path in selectedPaths, up to maxNum entries. selectedPaths is the list handed in by
 * the caller, so the caller sees each change. Both listeners must be set before any item is bound.
 */
package com.rt.market.fresh.center.image;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.DraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lib.core.util.ToastUtil;

public class SelectableImageAdapter extends ViewHolderAdapter<Map<String, String>> {
    private ArrayList<String> selectedPaths = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private OnSelectionChangedListener selectionListener;
    /**
     * initMaxHint sets this back to 5 on every bind, so it cannot usefully be changed from
     * outside.
     */
    private int maxNum = 5;
    private String maxHint = "";
    private Context context;

    public SelectableImageAdapter(Context context, List<Map<String, String>> pictures, int itemLayoutId, ArrayList<String> selectedPaths) {
        super(context, pictures, itemLayoutId);
        this.context = context;
        // This replaces the default empty list with the caller's list, which is then added to and
        // removed from in place.
        this.selectedPaths = selectedPaths;
    }

    @Override
    public void bindItem(final CommonViewHolder holder, final Map<String, String> item) {
        final ImageView selectBox = holder.findView(lib.res.R.id.id_item_select);
        DraweeView image = holder.findView(lib.res.R.id.id_item_image);

        // The position comes from the holder, not from the item, so the item at index 0 is never
        // shown as an image.
        if (holder.getPosition() == 0) {
            holder.setImageRes(lib.res.R.id.id_item_image, lib.res.R.drawable.btn_camera_icon);
            selectBox.setVisibility(View.GONE);
        } else {
            // Each thumbnail is decoded at 200 by 200.
            holder.loadImage(image, Uri.parse("file://" + item.get("path")), 200, 200);
            selectBox.setVisibility(View.VISIBLE);
            // The selected state is recomputed from the list on each bind, because a recycled cell
            // keeps the previous row's state.
            if (selectedPaths.contains(item.get("path"))) {
                selectBox.setSelected(true);
            } else {
                selectBox.setSelected(false);
            }

            // 刷新选择数目
            selectionListener.onSelectionChanged(selectedPaths);
        }

        initMaxHint();

        // The camera tile's select box is GONE, so a tap on it skips selection and only reaches
        // itemClickListener.
        holder.findView(lib.res.R.id.id_item_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectBox.getVisibility() == View.VISIBLE) {
                    // If 5 paths are already selected, 5 < 5 is false, so a sixth tap shows the
                    // hint toast and adds nothing. Deselecting is always allowed.
                    if (selectBox.isSelected()) {
                        selectBox.setSelected(false);
                        selectedPaths.remove(item.get("path"));
                    } else {
                        // 判断选择数目
                        if (selectedPaths.size() < maxNum) {
                            selectBox.setSelected(true);
                            selectedPaths.add(item.get("path"));
                        } else {
                            ToastUtil.showLongToast(maxHint);
                        }
                    }
                    // The listener is notified after a removal, an add or a refused add.
                    selectionListener.onSelectionChanged(selectedPaths);
                }

                // This runs for every tap, including the camera tile and refused selections.
                itemClickListener.onItemClick(holder.getPosition(), item);
            }
        });
    }

    private void initMaxHint() {
        maxNum = 5;
        maxHint = context.getString(lib.res.R.string.feed_add_image_hint);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }




    public void setSelectionListener(OnSelectionChangedListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int pos, Map<String, String> item);
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(ArrayList<String> selectedImages);
    }
}
